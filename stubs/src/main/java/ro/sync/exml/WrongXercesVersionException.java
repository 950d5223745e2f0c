// Stand-in for the absent core library: thrown when another Xerces than the expected one is loaded.
package ro.sync.exml;

import java.net.URL;

public class WrongXercesVersionException extends Exception {
  private final String foundImplementation;
  private final String expectedImplementation;
  private final URL jarURL;

  public WrongXercesVersionException(String foundImplementation, String expectedImplementation, URL jarURL) {
    super("Found " + foundImplementation + ", expected " + expectedImplementation + " (" + jarURL + ")");
    this.foundImplementation = foundImplementation;
    this.expectedImplementation = expectedImplementation;
    this.jarURL = jarURL;
  }

  public String getFoundImplementation() {
    return foundImplementation;
  }

  public String getExpectedImplementation() {
    return expectedImplementation;
  }

  public URL getJarURL() {
    return jarURL;
  }
}
