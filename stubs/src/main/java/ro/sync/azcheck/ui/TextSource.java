// Stand-in for the absent core library: a text that the spell checker reads.
package ro.sync.azcheck.ui;

/**
 * A text that the spell checker reads.
 */
public interface TextSource {

  /**
   * @return The text.
   */
  String getText();
}
