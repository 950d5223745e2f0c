// Stand-in for the absent core library: the document being edited, as the core's helpers see it.
package ro.sync.exml.editor.support.document;

/**
 * The edited document.
 */
public interface DocumentEditingContext {
  /** @return the system ID of the document. */
  String getSystemId();
}
