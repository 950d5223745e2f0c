// Stand-in for the absent core library: HTTP timeouts.
package ro.sync.net.protocol.http;

public class HttpTimeouts {
  private static long readTimeout;

  public static void setReadTimeout(long millis) {
    readTimeout = millis;
  }

  public static long getReadTimeout() {
    return readTimeout;
  }
}
