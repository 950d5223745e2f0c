// Stand-in for the absent core library: a text with style runs, to lay out.
package ro.sync.exml.view.graphics;

/**
 * Styled text.
 */
public class AttributedString {
  /** The text. */
  private final String text;

  /** @param text the text. */
  public AttributedString(String text) {
    this.text = text;
  }

  /** @return the text. */
  public String getText() {
    return text;
  }
}
