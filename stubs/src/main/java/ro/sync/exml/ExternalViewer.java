// Stand-in for the absent core library: opens a location in the system application for it.
package ro.sync.exml;

import java.awt.Desktop;
import java.io.File;
import java.net.URL;

/**
 * Opens locations in the system applications.
 */
public class ExternalViewer {

  private ExternalViewer() {
  }

  /**
   * Opens the location in the system application.
   *
   * @param url The location.
   * @param inBrowser <code>true</code> to open it in the browser even when it is a file.
   */
  public static void open(URL url, boolean inBrowser) {
    new Thread(() -> {
      try {
        Desktop desktop = Desktop.getDesktop();
        if (!inBrowser && "file".equals(url.getProtocol())) {
          desktop.open(new File(url.toURI()));
        } else {
          desktop.browse(url.toURI());
        }
      } catch (Exception e) {
        ErrorMessenger messenger = ErrorMessenger.getInstance();
        if (messenger != null) {
          messenger.showErrorMessage(e.getMessage(), "Error", e);
        }
      }
    }, "External viewer").start();
  }
}
