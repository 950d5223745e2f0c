// Stand-in for the absent core library: an error shown in an errors view (obfuscated core type).
package ro.sync.ui.f;

/**
 * An error with its document range and message.
 */
public class g {
  /** Start offset. */
  private final int start;
  /** End offset. */
  private final int end;
  /** Message. */
  private final String message;

  /**
   * @param start start offset.
   * @param end end offset.
   * @param message message.
   */
  public g(int start, int end, String message) {
    this.start = start;
    this.end = end;
    this.message = message;
  }

  /** @return the start offset. */
  public int r() {
    return start;
  }

  /** @return the end offset. */
  public int l() {
    return end;
  }

  /** @return the message. */
  public String getMessage() {
    return message;
  }

  /** @return the message part, null without a message. */
  public j j() {
    return message == null ? null : new j(message);
  }
}
