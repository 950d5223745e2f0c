package com.valtevik.editor.swtutil;

/**
 * Element highlighter.
 */
public class ElementHighlighter {
}
