package com.valtevik.editor.editors.xml;

/**
 * Token color helper.
 */
public class TokenColorHelper {
}
