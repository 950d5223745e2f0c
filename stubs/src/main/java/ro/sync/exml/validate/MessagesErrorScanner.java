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

  /**
   * @return The messages as problems: a positioned message as it is, any other as an error of the
   *         document.
   */
  @Override
  public java.util.List<ro.sync.document.DocumentPositionedInfo> scan(String systemId, String content) {
    java.util.List<ro.sync.document.DocumentPositionedInfo> problems =
        new java.util.ArrayList<ro.sync.document.DocumentPositionedInfo>();
    if (messages != null) {
      for (Object message : messages) {
        problems.add(message instanceof ro.sync.document.DocumentPositionedInfo
            ? (ro.sync.document.DocumentPositionedInfo) message
            : new ro.sync.document.DocumentPositionedInfo(
                ro.sync.document.DocumentPositionedInfo.SEVERITY_ERROR, String.valueOf(message), systemId));
      }
    }
    return problems;
  }
}
