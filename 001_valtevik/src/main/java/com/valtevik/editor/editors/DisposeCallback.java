package com.valtevik.editor.editors;

/**
 * Dispose callback.
 */
public class DisposeCallback {
}
