package com.valtevik.editor.editors.hyperlink;

/**
 * Oxygen hyperlink detector.
 */
public class OxygenHyperlinkDetector {
}
