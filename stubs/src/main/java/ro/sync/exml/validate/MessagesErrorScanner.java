// Stand-in for the absent core library: an error scanner over a list of messages.
package ro.sync.exml.validate;

/**
 * An error scanner over a list of messages.
 */
public class MessagesErrorScanner extends ErrorScanner {

  /** The messages, reported as they are. */
  private final java.util.List<?> messages;

  /**
   * @param messages The messages.
   */
  public MessagesErrorScanner(java.util.List<?> messages) {
    this.messages = messages;
  }

  /**
   * @return The messages.
   */
  public java.util.List<?> getMessages() {
    return messages;
  }
}
