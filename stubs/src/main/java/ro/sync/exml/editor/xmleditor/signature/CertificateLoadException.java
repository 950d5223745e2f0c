// Stand-in for the absent core library: the signing certificate or key could not be loaded.
package ro.sync.exml.editor.xmleditor.signature;

/**
 * The signing certificate or key could not be loaded.
 */
public class CertificateLoadException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * @param message What went wrong.
   * @param cause The cause, may be null.
   */
  public CertificateLoadException(String message, Throwable cause) {
    super(message, cause);
  }
}
