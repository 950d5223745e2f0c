// Stand-in for the absent core library: the context (editor, page) that editor actions run in.
package ro.sync.exml.editor;

/**
 * The context that editor actions run in.
 */
public class EditorContext {

  /**
   * The editor, null when none.
   */
  private Object editor;

  /**
   * @return The editor, null when none.
   */
  public Object getEditor() {
    return editor;
  }

  /**
   * @param editor The editor.
   */
  public void setEditor(Object editor) {
    this.editor = editor;
  }
}
