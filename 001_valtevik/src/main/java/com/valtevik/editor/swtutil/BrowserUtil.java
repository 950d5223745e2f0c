/*
 * Helpers for the embedded browser widgets of the plug-in: creating a browser and showing HTML
 * text in it with the look of the surrounding dialog (an information text uses the dialog font
 * and background, so it reads like a label with links).
 */
package com.valtevik.editor.swtutil;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Browser helpers.
 */
public class BrowserUtil {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(BrowserUtil.class.getName());

  /**
   * How the HTML text is styled.
   */
  public enum BrowserStyle {
    /**
     * An information text in a dialog: dialog font and background, no margins.
     */
    INFO_BROWSER
  }

  /**
   * Creates a browser.
   *
   * @param parent The parent.
   * @param style The SWT style.
   * @return The browser.
   */
  public static Browser createBrowser(Composite parent, int style) {
    return new Browser(parent, style);
  }

  /**
   * Shows HTML text in the browser, styled as asked.
   *
   * @param browser The browser.
   * @param html The HTML text.
   * @param style The style.
   */
  public static void setHtmlText(Browser browser, String html, BrowserStyle style) {
    String text = html;
    if (style == BrowserStyle.INFO_BROWSER) {
      FontData font = JFaceResources.getDialogFont().getFontData()[0];
      RGB bg = browser.getParent().getBackground().getRGB();
      String css = "<style>body{margin:0;padding:0;overflow:hidden;font-family:'" + font.getName()
          + "';font-size:" + font.getHeight() + "pt;background-color:rgb(" + bg.red + "," + bg.green + ","
          + bg.blue + ");}</style>";
      int head = text.toLowerCase().indexOf("<html>");
      text = head >= 0 ? text.substring(0, head + 6) + "<head>" + css + "</head>" + text.substring(head + 6)
          : "<html><head>" + css + "</head><body>" + text + "</body></html>";
    }
    if (!browser.setText(text)) {
      logger.warn("The browser could not show the text");
    }
  }
}
