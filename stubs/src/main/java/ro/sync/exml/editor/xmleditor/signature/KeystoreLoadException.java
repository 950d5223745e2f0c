// Stand-in for the absent core library: the keystore could not be loaded.
package ro.sync.exml.editor.xmleditor.signature;

public class KeystoreLoadException extends Exception {
  public KeystoreLoadException(String message, Throwable cause) {
    super(message, cause);
  }
}
