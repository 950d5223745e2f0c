package com.valtevik.editor.editors.navigation;

/**
 * Text selection helper.
 */
public class TextSelectionHelper {
}
