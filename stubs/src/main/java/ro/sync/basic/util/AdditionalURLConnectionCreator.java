// Stand-in for the absent core library: creator of URL connections for protocols the JVM does not serve.
package ro.sync.basic.util;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public interface AdditionalURLConnectionCreator {
  URLConnection createURLConnection(URL url) throws IOException;
}
