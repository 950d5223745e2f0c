/*
 * The XSLT debugger's HTML output view: OutputManager shows the HTML output of the debugged
 * transformation in it, in an SWT browser. The view is available only when a browser can be
 * created on this system. EditorPlugin.start gives it the plug-in ID with setPluginID.
 */
package com.valtevik.dxsl.output;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the HTML output of the debugged transformation.
 */
public class OutputBrowserView extends ViewPart {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(OutputBrowserView.class.getName());

  /**
   * The ID of the plug-in that contributes the view.
   */
  private static String pluginID = "com.valtevik.editor";

  /**
   * The browser, <code>null</code> if none could be created.
   */
  private Browser browser;

  /**
   * The view contents.
   */
  private Composite contents;

  /**
   * @param id The ID of the plug-in that contributes the view.
   */
  public static void setPluginID(String id) {
    pluginID = id;
  }

  /**
   * @return The view ID: the plug-in ID followed by ".output.OutputBrowserView".
   */
  public static String getViewID() {
    return pluginID + ".output.OutputBrowserView";
  }

  /**
   * Creates the browser; where none can be created a label says so.
   *
   * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createPartControl(Composite parent) {
    contents = new Composite(parent, SWT.NONE);
    contents.setLayout(new FillLayout());
    try {
      browser = new Browser(contents, SWT.NONE);
    } catch (SWTError e) {
      logger.warn("No browser available: " + e.getMessage(), e);
      browser = null;
      new Label(contents, SWT.WRAP).setText("No web browser is available on this system.");
    }
  }

  /**
   * @return <code>true</code> if the view shows a browser.
   */
  public boolean isAvailable() {
    return browser != null && !browser.isDisposed();
  }

  /**
   * @return <code>true</code> if the view's controls are disposed.
   */
  public boolean isDisposed() {
    return contents == null || contents.isDisposed();
  }

  /**
   * @param html The HTML to show.
   */
  public void setContent(String html) {
    if (isAvailable()) {
      browser.setText(html);
    }
  }

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
   */
  @Override
  public void setFocus() {
    if (contents != null && !contents.isDisposed()) {
      contents.setFocus();
    }
  }
}
