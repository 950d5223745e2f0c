package com.valtevik.editor.editors.navigation;

/**
 * Delete next word action.
 */
public class DeleteNextWordAction {
}
