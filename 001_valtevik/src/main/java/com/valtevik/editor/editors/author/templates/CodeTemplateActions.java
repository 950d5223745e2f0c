package com.valtevik.editor.editors.author.templates;

/**
 * Code template actions.
 */
public class CodeTemplateActions {
}
