// Stand-in for the absent core library: splits text into tokens for syntax highlighting.
package ro.sync.syntaxhighlight.marker;

/**
 * Token marker for a content type.
 */
public class TokenMarker {

  /** The content type. */
  private final String contentType;

  /**
   * @param contentType The content type.
   */
  public TokenMarker(String contentType) {
    this.contentType = contentType;
  }

  /**
   * @return The name of the marker: its content type (for example "HTML").
   */
  public String getName() {
    return contentType;
  }
}
