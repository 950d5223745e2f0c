// Stand-in for the absent core library: the provider of the selection and caret of an editor.
package ro.sync.exml.editor.xmleditor.editing.selection;

/**
 * The provider of the selection and caret of an editor.
 */
public interface SelectionProvider {

  /**
   * @return The selection start.
   */
  int getStart();

  /**
   * @return The selection end.
   */
  int getEnd();
}
