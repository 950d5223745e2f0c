/*
 * The "Register" action: asks the user for a licence key, keeps it through the licence services
 * and checks the licence again. A key the check refuses is dropped and the user is told so.
 */
package com.valtevik.editor.license;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.swtutil.SwtUtil;

import ro.sync.license.LicenseServices;

/**
 * Registers a licence key.
 */
public class RegisterLicense implements IWorkbenchWindowActionDelegate {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(RegisterLicense.class.getName());

  /**
   * Asks for the licence key and checks it; runs on the UI thread.
   *
   * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
   */
  @Override
  public void run(IAction action) {
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        InputDialog dialog = new InputDialog(SwtUtil.getShell(),
            EditorPlugin.getApplicationDisplayName() + " - Register", "License key:", "", null);
        if (dialog.open() != Window.OK) {
          return;
        }
        LicenseServices services = LicenseServices.getInstance();
        if (services == null) {
          logger.warn("No license services installed.");
          return;
        }
        services.storeLicenseKey(dialog.getValue().trim());
        if (LicenseManager.getInstance().checkLicenseAgain() == null) {
          services.storeLicenseKey(null);
          MessageDialog.openError(SwtUtil.getShell(), EditorPlugin.getApplicationDisplayName(),
              "The license key is not valid.");
        }
      }
    });
  }

  /**
   * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
   */
  @Override
  public void selectionChanged(IAction action, ISelection selection) {
  }

  /**
   * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
   */
  @Override
  public void init(IWorkbenchWindow window) {
  }

  /**
   * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
   */
  @Override
  public void dispose() {
  }
}
