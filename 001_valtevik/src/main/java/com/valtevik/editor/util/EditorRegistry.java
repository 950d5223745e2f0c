package com.valtevik.editor.util;

/**
 * Editor registry.
 */
public class EditorRegistry {
}
