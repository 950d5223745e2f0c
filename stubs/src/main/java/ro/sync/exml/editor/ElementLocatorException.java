// Stand-in for the absent core library: failure while locating an element in a document.
package ro.sync.exml.editor;

/**
 * Failure while locating an element.
 */
public class ElementLocatorException extends Exception {

  public ElementLocatorException(String message) {
    super(message);
  }

  public ElementLocatorException(String message, Throwable cause) {
    super(message, cause);
  }
}
