// Stand-in for the absent core library: the scanner of the problems of a Markdown document.
package ro.sync.exml.validate.scanners.markdown;

import ro.sync.exml.validate.ErrorScanner;

/**
 * The scanner of the problems of a Markdown document.
 */
public class MarkdownErrorScanner extends ErrorScanner {

  /**
   * The shared instance.
   */
  private static final MarkdownErrorScanner INSTANCE = new MarkdownErrorScanner();

  /**
   * @return The shared instance.
   */
  public static MarkdownErrorScanner getInstance() {
    return INSTANCE;
  }
}
