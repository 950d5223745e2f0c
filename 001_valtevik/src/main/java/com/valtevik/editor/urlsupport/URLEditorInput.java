package com.valtevik.editor.urlsupport;

/**
 * Urleditor input.
 */
public class URLEditorInput {
}
