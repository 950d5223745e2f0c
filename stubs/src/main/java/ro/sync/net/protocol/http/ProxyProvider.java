// Stand-in for the absent core library: provider of the proxy for a URL.
package ro.sync.net.protocol.http;

import java.net.URL;

public interface ProxyProvider {
  /** @return The proxy to use, <code>null</code> for a direct connection. */
  HttpProxySettings.ProxyDetails getProxyDetails(URL url);
}
