// Stand-in for the absent core library: the editor part around a page, as the core sees it.
package ro.sync.exml.editor;

/**
 * Access to the editor part.
 */
public interface EditorPartAccess {
  /** @return the editor location as text. */
  String getEditorLocation();
}
