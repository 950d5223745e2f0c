/*
 * Gives a text editor the action bars to use instead of its own editor site's. The multi-page
 * editor is the provider of the text editor it hosts, so the text page works with the action bars
 * of the multi-page editor.
 */
package com.valtevik.editor.editors.xml;

import org.eclipse.ui.IActionBars;

/**
 * Alternate action bars provider.
 */
public interface AlternateActionBarsProvider {

  /**
   * @return The action bars the text editor uses.
   */
  IActionBars getActionBars();
}
