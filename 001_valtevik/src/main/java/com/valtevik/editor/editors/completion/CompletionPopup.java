package com.valtevik.editor.editors.completion;

/**
 * Completion popup.
 */
public class CompletionPopup {
}
