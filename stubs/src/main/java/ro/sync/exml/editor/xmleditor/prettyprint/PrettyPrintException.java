// Stand-in for the absent core library: failure to pretty print a document.
package ro.sync.exml.editor.xmleditor.prettyprint;

/**
 * Failure to pretty print.
 */
public class PrettyPrintException extends FormatException {

  public PrettyPrintException(String message) {
    super(message);
  }

  public PrettyPrintException(String message, Throwable cause) {
    super(message, cause);
  }

  public int getLineNumber() {
    return 0;
  }

  public int getColumnNumber() {
    return 0;
  }
}
