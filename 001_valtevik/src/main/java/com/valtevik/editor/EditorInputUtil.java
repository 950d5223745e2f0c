package com.valtevik.editor;

/**
 * Editor input util.
 */
public class EditorInputUtil {
}
