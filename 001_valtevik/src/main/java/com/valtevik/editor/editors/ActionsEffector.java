package com.valtevik.editor.editors;

/**
 * Carries out, for a text editor, the actions that another component of the editor handles,
 * such as the page that hosts it.
 */
public interface ActionsEffector {
}
