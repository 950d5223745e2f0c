package com.valtevik.editor.util;

/**
 * Editor additional info.
 */
public class EditorAdditionalInfo {
}
