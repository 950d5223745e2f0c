// Stand-in for the absent core library: told when the state of an Author extension changes.
package ro.sync.exml.editor.persistance;

/**
 * Told of extension state changes.
 */
public interface ExtensionStateListener {
  /** The enabled state of the extension actions changed. */
  void extensionStateChanged();
}
