// Stand-in for the absent core library: a processing scenario (input system ID, output URL).
package ro.sync.exml.editor.processing.scenarios;

import java.net.URL;

/**
 * A processing scenario: the document it reads and the place its result goes.
 */
public class Scenario2 {
  /** The system ID of the input. */
  private final String systemId;
  /** Where the result is written. */
  private final URL outputURL;

  /**
   * @param systemId The system ID of the input.
   * @param outputURL Where the result is written.
   */
  public Scenario2(String systemId, URL outputURL) {
    this.systemId = systemId;
    this.outputURL = outputURL;
  }

  /** @return The system ID of the input. */
  public String getSystemId() {
    return systemId;
  }

  /** @return Where the result is written. */
  public URL getOutputURL() {
    return outputURL;
  }
}
