// Stand-in for the absent core library: the failure to learn the structure of a document.
package ro.sync.exml.editor.json.structure;

/**
 * The failure to learn the structure of a document.
 */
public class StructureLearningException extends Exception {

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public StructureLearningException(String message, Throwable cause) {
    super(message, cause);
  }
}
