// Stand-in for the absent core library: the kinds of Markdown preview, one tab each.
package ro.sync.exml.editor.db.markdown;

/**
 * The kinds of Markdown preview, one tab each.
 */
public enum MarkdownPreviewType {
  /** The HTML rendering. */
  HTML("HTML", "HTML preview"),
  /** The DITA rendering. */
  DITA("DITA", "DITA preview");

  /**
   * The tab name.
   */
  private final String displayName;

  /**
   * The tab tooltip.
   */
  private final String description;

  /**
   * @param displayName The tab name.
   * @param description The tab tooltip.
   */
  MarkdownPreviewType(String displayName, String description) {
    this.displayName = displayName;
    this.description = description;
  }

  /**
   * @return The tab name.
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * @return The tab tooltip.
   */
  public String getDescription() {
    return description;
  }
}
