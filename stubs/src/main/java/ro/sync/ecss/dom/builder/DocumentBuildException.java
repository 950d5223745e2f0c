// Stand-in for the absent core library: the visual editor's model could not be built.
package ro.sync.ecss.dom.builder;

/**
 * The model could not be built.
 */
public class DocumentBuildException extends Exception {
  /** @param message The message. */
  public DocumentBuildException(String message) {
    super(message);
  }
}
