package com.valtevik.editor.editors.hyperlink;

/**
 * Default hyperlink detector.
 */
public class DefaultHyperlinkDetector {
}
