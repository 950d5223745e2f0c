/*
 * Opens URLs the core asks the host to show (for example the online preview of a publishing
 * template) in the browser of the workbench, the external one when the internal one is not
 * available.
 */
package com.valtevik.editor;

import java.net.URL;
import java.util.function.Consumer;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens URLs in the workbench browser.
 */
public class UrlOpenHandler implements Consumer<String> {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(UrlOpenHandler.class.getName());

  /**
   * Opens the URL.
   *
   * @param url The URL.
   */
  @Override
  public void accept(String url) {
    try {
      IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
      support.createBrowser(IWorkbenchBrowserSupport.AS_EXTERNAL, null, null, null).openURL(new URL(url));
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
  }
}
