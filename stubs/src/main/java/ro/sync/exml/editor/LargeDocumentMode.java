// Stand-in for the absent core library: how an editor handles very large documents.
package ro.sync.exml.editor;

/**
 * How an editor handles very large documents.
 */
public enum LargeDocumentMode {
  /** No special handling. */
  OFF
}
