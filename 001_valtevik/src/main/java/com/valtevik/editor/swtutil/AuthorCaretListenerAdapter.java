package com.valtevik.editor.swtutil;

/**
 * Author caret listener adapter.
 */
public class AuthorCaretListenerAdapter {
}
