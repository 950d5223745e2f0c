package com.valtevik.editor.editors.quickassist;

/**
 * Quick assist processor.
 */
public class QuickAssistProcessor {
}
