// Stand-in for the absent core library: creates the token marker of a content type.
package ro.sync.syntaxhighlight.marker;

/**
 * Factory of token markers.
 */
public class TokenMarkerFactory {

  /**
   * @param contentType The content type.
   * @return A token marker for the content type.
   */
  public static TokenMarker newTokenMarker(String contentType) {
    return new TokenMarker(contentType);
  }
}
