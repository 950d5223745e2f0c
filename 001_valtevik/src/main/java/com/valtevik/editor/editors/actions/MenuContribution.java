/*
 * Marks an editor action that the action bar contributor offers in the editor menu.
 */
package com.valtevik.editor.editors.actions;

/**
 * An editor action contributed to the editor menu.
 */
public interface MenuContribution {
}
