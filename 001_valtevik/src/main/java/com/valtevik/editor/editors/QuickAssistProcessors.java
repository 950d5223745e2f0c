package com.valtevik.editor.editors;

/**
 * Quick assist processors.
 */
public class QuickAssistProcessors {
}
