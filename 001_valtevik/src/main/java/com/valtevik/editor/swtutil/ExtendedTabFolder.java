/*
 * The tab folder of the result views. It is a CTabFolder with the rounded tab look and with the
 * close button shown on every tab, not only on the selected one, so that any result tab can be
 * closed with one click.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;

/**
 * Tab folder used by the views.
 */
public class ExtendedTabFolder extends CTabFolder {

  /**
   * Constructor.
   * 
   * @param parent The parent composite.
   * @param style The CTabFolder style bits.
   */
  public ExtendedTabFolder(Composite parent, int style) {
    super(parent, style);
    setSimple(false);
    setUnselectedCloseVisible(true);
  }
}
