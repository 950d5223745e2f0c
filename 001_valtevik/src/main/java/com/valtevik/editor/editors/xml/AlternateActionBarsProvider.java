package com.valtevik.editor.editors.xml;

import org.eclipse.ui.IActionBars;

/**
 * Gives the action bars that an editor embedded in another one uses instead of those of its
 * own site.
 */
public interface AlternateActionBarsProvider {

  /**
   * @return The action bars.
   */
  IActionBars getActionBars();
}
