// Stand-in for the absent core library: custom URL protocols.
package ro.sync.net.protocol.custom;

public class CustomProtocols {
  private static DefaultCustomProtocolHandler handler;

  public static void setHandler(DefaultCustomProtocolHandler h) {
    handler = h;
  }

  public static DefaultCustomProtocolHandler getHandler() {
    return handler;
  }
}
