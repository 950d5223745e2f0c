package com.valtevik.editor.editors.navigation;

/**
 * Word next action.
 */
public class WordNextAction {
}
