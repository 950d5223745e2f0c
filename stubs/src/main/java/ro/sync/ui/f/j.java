// Stand-in for the absent core library: the message part of an error (obfuscated core type).
package ro.sync.ui.f;

/**
 * An error message.
 */
public class j {
  /** The text. */
  private final String text;

  /** @param text the text. */
  public j(String text) {
    this.text = text;
  }

  /** @return the text. */
  public String b() {
    return text;
  }
}
