package com.valtevik.editor.editors.navigation;

/**
 * Word previous action.
 */
public class WordPreviousAction {
}
