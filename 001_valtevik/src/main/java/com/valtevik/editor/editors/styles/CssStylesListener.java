/*
 * Constants of the CSS styles shown in the Author page: the colour that marks the selected
 * style or breadcrumb item.
 */
package com.valtevik.editor.editors.styles;

import org.eclipse.swt.graphics.Color;

/**
 * Colours of the CSS styles shown in the Author page.
 */
public final class CssStylesListener {

  /**
   * The colour of the marker drawn over the selected item (a blue).
   */
  public static final Color STYLE_SELECTED_COLOR = new Color(0, 120, 215);

  /**
   * Constants only.
   */
  private CssStylesListener() {
  }
}
