/*
 * Editor of the annotations (xs:documentation and xs:appinfo) of a schema component, registered on
 * the schema diagram viewport and opened over the diagram's shell.
 */
package com.valtevik.editor.editors.xsd.ui.annotations;

import org.eclipse.swt.widgets.Shell;

/**
 * Annotations editor of the schema diagram.
 */
public class AnnotationsDialog {

  /**
   * The shell the dialog opens over.
   */
  private final Shell parentShell;

  /**
   * @param parentShell The shell the dialog opens over.
   */
  public AnnotationsDialog(Shell parentShell) {
    this.parentShell = parentShell;
  }

  /**
   * @return The shell the dialog opens over.
   */
  public Shell getParentShell() {
    return parentShell;
  }
}
