// Stand-in for the absent core library: the DITA flavours a Markdown document can be read as.
package ro.sync.exml.editor.db.markdown;

/**
 * The DITA flavours a Markdown document can be read as.
 */
public enum MarkupLanguage {
  /** Full DITA. */
  DITA,
  /** Lightweight DITA. */
  LW_DITA
}
