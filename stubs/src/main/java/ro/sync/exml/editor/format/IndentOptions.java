// Stand-in for the absent core library: how a document is indented and wrapped when it is written out.
package ro.sync.exml.editor.format;

/**
 * Indent and wrap options.
 */
public class IndentOptions {
  /** The indent size. */
  private final int indentSize;
  /** Indent with tabs. */
  private final boolean indentWithTabs;
  /** The line width. */
  private final int lineWidth;

  /**
   * @param indentSize The indent size.
   * @param indentWithTabs Indent with tabs.
   * @param lineWidth The line width.
   */
  public IndentOptions(int indentSize, boolean indentWithTabs, int lineWidth) {
    this.indentSize = indentSize;
    this.indentWithTabs = indentWithTabs;
    this.lineWidth = lineWidth;
  }

  /** @return The indent size. */
  public int getIndentSize() {
    return indentSize;
  }

  /** @return Indent with tabs. */
  public boolean isIndentWithTabs() {
    return indentWithTabs;
  }

  /** @return The line width. */
  public int getLineWidth() {
    return lineWidth;
  }
}
