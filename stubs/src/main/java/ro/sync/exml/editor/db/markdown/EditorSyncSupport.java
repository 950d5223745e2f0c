// Stand-in for the absent core library: the source side of the Markdown source/preview sync.
package ro.sync.exml.editor.db.markdown;

/**
 * The source side of the Markdown source/preview sync, called by the preview.
 */
public interface EditorSyncSupport extends MarkdownMainPanel {

  /**
   * Scrolls the source to a line.
   *
   * @param line The line.
   */
  void syncScrollInEditor(int line);

  /**
   * Scrolls the source to a fraction of its height.
   *
   * @param percentage The fraction, 0 to 1.
   */
  void syncScrollInEditorByPercentage(float percentage);

  /**
   * Asks the source to send its caret to the preview again.
   */
  void syncCaretNeeded();
}
