// Stand-in for the absent core library: what the visual editor's core may ask of the editor around it.
package ro.sync.ecss.component;

/**
 * Access to the editor that hosts a viewport.
 */
public interface AuthorEditorAccess {
  /** @return true if popups may be shown now. */
  boolean isPopupAllowed();
}
