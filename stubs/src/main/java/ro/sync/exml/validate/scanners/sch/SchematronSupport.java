// Stand-in for the absent core library: Schematron support.
package ro.sync.exml.validate.scanners.sch;

public class SchematronSupport {
  private static MessageHandler messageHandler;

  public static void setMessageHandler(MessageHandler handler) {
    messageHandler = handler;
  }

  public static MessageHandler getMessageHandler() {
    return messageHandler;
  }
}
