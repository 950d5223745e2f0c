/*
 * Marks an editor action that the action bar contributor offers in the editor toolbar.
 */
package com.valtevik.editor.editors.actions;

/**
 * An editor action contributed to the editor toolbar.
 */
public interface ToolbarContribution {
}
