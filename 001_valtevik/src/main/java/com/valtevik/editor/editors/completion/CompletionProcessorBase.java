package com.valtevik.editor.editors.completion;

/**
 * Completion processor base.
 */
public class CompletionProcessorBase {
}
