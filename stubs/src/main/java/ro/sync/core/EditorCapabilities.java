// Stand-in for the absent core library: what the core asks an editor about the content it edits.
package ro.sync.core;

/**
 * What the core asks an editor about the content it edits.
 */
public interface EditorCapabilities {

  /**
   * @return The content type of the edited document.
   */
  String getContentType();
}
