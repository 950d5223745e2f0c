// Stand-in for the absent core library: messages of the core.
package ro.sync.exml.messages;

public class MessagesSupport {
  private static MessageListener listener;

  public static void setListener(MessageListener l) {
    listener = l;
  }

  public static MessageListener getListener() {
    return listener;
  }

  /** Hands the message to the listener. */
  public static void addMessage(String message, int severity) {
    if (listener != null) {
      listener.messageAdded(message, severity);
    }
  }
}
