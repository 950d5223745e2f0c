package com.valtevik.editor.swtutil;

/**
 * Programmatic caret listener.
 */
public class ProgrammaticCaretListener {
}
