// Stand-in for the absent core library: the schema design page as seen by its views.
package ro.sync.xsd.pagexsd;

/**
 * The schema design page as seen by its views: undo and redo of its edits, and showing a
 * component in the diagram.
 */
public interface PageContext {

  /**
   * @return <code>true</code> if there is an edit to undo.
   */
  boolean canUndo();

  /**
   * Undoes the last edit.
   */
  void undo();

  /**
   * @return <code>true</code> if there is an edit to redo.
   */
  boolean canRedo();

  /**
   * Redoes the last undone edit.
   */
  void redo();

  /**
   * Shows a component in the diagram; nothing by default.
   *
   * @param component The component.
   * @param select <code>true</code> to select it.
   * @param focus <code>true</code> to give the diagram the focus.
   */
  default void showComponent(Object component, boolean select, boolean focus) {
    // Nothing by default.
  }
}
