// Stand-in for the absent core library: matches the document of an editor against the configured document types.
package ro.sync.exml.editor;

/**
 * Detects the document type of an editor's document. No document types are configured here.
 */
public class DocumentTypeDetector {

  private Object editor;

  public void setEditor(Object editor) {
    this.editor = editor;
  }

  public Object getEditor() {
    return editor;
  }

  /**
   * @return The detected document type, null when none matches.
   */
  public DocumentTypeInfo detect() {
    return null;
  }
}
