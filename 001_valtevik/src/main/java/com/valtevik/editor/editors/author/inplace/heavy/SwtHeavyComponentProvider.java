/*
 * Makes the native SWT controls that some in-place form controls of the Author view need (those
 * that cannot be painted, such as embedded browsers).
 */
package com.valtevik.editor.editors.author.inplace.heavy;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Creates native controls.
 */
public class SwtHeavyComponentProvider {

  /**
   * @param parent The host.
   * @return A new native control, a plain composite by default.
   */
  public Control createComponent(Composite parent) {
    return new Composite(parent, SWT.NONE);
  }
}
