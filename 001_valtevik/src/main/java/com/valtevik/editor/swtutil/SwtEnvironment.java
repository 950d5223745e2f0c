/*
 * The user interface environment the plug-in gives to the core's transformation and reading
 * helpers: the SWT display of the workbench, on which they run their UI work.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.swt.widgets.Display;

/**
 * The SWT environment.
 */
public class SwtEnvironment {

  /**
   * The only environment.
   */
  private static final SwtEnvironment ENVIRONMENT = new SwtEnvironment();

  /**
   * Only the shared environment.
   */
  private SwtEnvironment() {
  }

  /**
   * @return The environment.
   */
  public static SwtEnvironment getEnvironment() {
    return ENVIRONMENT;
  }

  /**
   * @return The display the UI work runs on.
   */
  public Display getDisplay() {
    return Display.getDefault();
  }
}
