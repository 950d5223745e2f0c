package com.valtevik.editor.preferences;

/**
 * Code template item.
 */
public class CodeTemplateItem {
}
