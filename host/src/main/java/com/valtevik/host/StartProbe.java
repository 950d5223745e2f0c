/*
 * Checks, inside the running workbench, that the plug-in starts: once the workbench is up it
 * opens each view that the plug-in registers, starts the plug-in's bundle if no view did, and
 * writes what came of it to the file named by the system property valtevik.probe. Without that
 * property it does nothing. The host's test reads the file.
 */
package com.valtevik.host;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Opens the plug-in's views and reports the state of its bundle.
 */
public class StartProbe implements IStartup {

  /**
   * Opens the views, starts the bundle, writes the report and, with valtevik.probe.exit=true,
   * closes the workbench.
   */
  @Override
  public void earlyStartup() {
    String file = System.getProperty("valtevik.probe");
    if (file == null) {
      return;
    }
    String symbolicName = System.getProperty("valtevik.probe.bundle", "com.valtevik.editor");
    Properties report = new Properties();
    Bundle bundle = Platform.getBundle(symbolicName);
    report.setProperty("bundle", bundle == null ? "missing" : bundle.getSymbolicName());
    if (bundle != null) {
      report.setProperty("state.before", stateName(bundle.getState()));
      for (IConfigurationElement element
          : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.views")) {
        if ("view".equals(element.getName())
            && symbolicName.equals(element.getContributor().getName())) {
          String id = element.getAttribute("id");
          report.setProperty("view." + id, showView(id));
        }
      }
      if (bundle.getState() != Bundle.ACTIVE) {
        try {
          bundle.start(Bundle.START_TRANSIENT);
        } catch (Exception e) {
          report.setProperty("start.error", String.valueOf(e));
        }
      }
      report.setProperty("state", stateName(bundle.getState()));
    }
    // Bundles that could not be resolved, and bundles to be started that are not running.
    StringBuilder unresolved = new StringBuilder();
    for (Bundle b : FrameworkUtil.getBundle(StartProbe.class).getBundleContext().getBundles()) {
      if (b.getState() == Bundle.INSTALLED) {
        unresolved.append(b.getSymbolicName()).append(' ');
      }
    }
    report.setProperty("unresolved", unresolved.toString().trim());
    try (OutputStream out = new FileOutputStream(file)) {
      report.store(out, "Start probe");
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (Boolean.getBoolean("valtevik.probe.exit")) {
      Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
    }
  }

  /**
   * Opens a view in the active page.
   *
   * @param id The view's id.
   * @return "OK", or what went wrong.
   */
  private static String showView(String id) {
    String[] result = { "not shown" };
    Display.getDefault().syncExec(() -> {
      try {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IViewPart part = page.showView(id);
        // A view that fails to be made is shown as an error part in its place.
        result[0] = part == null || part.getClass().getSimpleName().equals("ErrorViewPart")
            ? "FAILED (error part)" : "OK";
      } catch (Exception e) {
        result[0] = "FAILED " + e;
      }
    });
    return result[0];
  }

  /**
   * @param state An OSGi bundle state.
   * @return Its name, as the OSGi console shows it.
   */
  private static String stateName(int state) {
    switch (state) {
      case Bundle.ACTIVE: return "ACTIVE";
      case Bundle.STARTING: return "STARTING";
      case Bundle.RESOLVED: return "RESOLVED";
      case Bundle.INSTALLED: return "INSTALLED";
      case Bundle.STOPPING: return "STOPPING";
      default: return "UNINSTALLED";
    }
  }
}
