/*
 * Editor of the properties of a schema directive (xs:include, xs:import, xs:redefine, xs:override), registered on
 * the schema diagram viewport and opened over the diagram's shell.
 */
package com.valtevik.editor.editors.xsd.ui.directives;

import org.eclipse.swt.widgets.Shell;

/**
 * Directive properties editor of the schema diagram.
 */
public class DirectivePropertiesDialog {

  /**
   * The shell the dialog opens over.
   */
  private final Shell parentShell;

  /**
   * @param parentShell The shell the dialog opens over.
   */
  public DirectivePropertiesDialog(Shell parentShell) {
    this.parentShell = parentShell;
  }

  /**
   * @return The shell the dialog opens over.
   */
  public Shell getParentShell() {
    return parentShell;
  }
}
