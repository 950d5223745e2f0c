// Stand-in for the absent core library: HTTP proxy settings.
package ro.sync.net.protocol.http;

import ro.sync.exml.options.Options;

public class HttpProxySettings {
  private static ProxyProvider proxyProvider;

  /** Proxy host, port and credentials. */
  public static class ProxyDetails {
    private final String host;
    private final int port;
    private final String user;
    private final String password;

    public ProxyDetails(String host, int port, String user, String password) {
      this.host = host;
      this.port = port;
      this.user = user;
      this.password = password;
    }

    public String getHost() {
      return host;
    }

    public int getPort() {
      return port;
    }

    public String getUser() {
      return user;
    }

    public String getPassword() {
      return password;
    }
  }

  /** Keeps the proxy type (0 direct, 1 system, 2 manual) in the options. */
  public static void setProxyType(int type, Options options) {
    options.setIntegerProperty("http.proxy.type", type);
  }

  public static void setProxyProvider(ProxyProvider provider) {
    proxyProvider = provider;
  }

  public static ProxyProvider getProxyProvider() {
    return proxyProvider;
  }
}
