// Stand-in for the absent core library: a position in a Markdown source, sent to the preview.
package ro.sync.exml.editor.db;

/**
 * A position (or range) in a Markdown source, sent to the preview to highlight.
 */
public interface MDAnchor {

  /**
   * @return The start offset in the source.
   */
  int getStartOffset();

  /**
   * @return The end offset in the source.
   */
  int getEndOffset();
}
