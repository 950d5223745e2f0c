/*
 * The workbench services that the views use, looked up once from the running workbench.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;

/**
 * Workbench services.
 */
public final class WorkbenchServices {

  /**
   * The context service, which activates the key binding contexts of the views.
   */
  public static final IContextService contextService =
      PlatformUI.getWorkbench().getService(IContextService.class);

  /**
   * No instances.
   */
  private WorkbenchServices() {
  }
}
