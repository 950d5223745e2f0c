package com.valtevik.editor.editors.navigation;

/**
 * Delete previous word action.
 */
public class DeletePreviousWordAction {
}
