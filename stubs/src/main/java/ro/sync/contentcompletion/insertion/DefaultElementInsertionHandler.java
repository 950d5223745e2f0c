// Stand-in for the absent core library: the element insertion handler of a text editor.
package ro.sync.contentcompletion.insertion;

import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * The element insertion handler of a text editor; its schema comes from the document type provider.
 */
public class DefaultElementInsertionHandler implements ElementInsertionHandler {

  /** The editor. */
  private final Object editor;

  /** The document type provider. */
  private final DocumentTypeProvider documentTypeProvider;

  /** The flag given to the constructor. */
  private final boolean flag;

  /**
   * @param editor The editor.
   * @param documentTypeProvider The document type provider.
   * @param flag Kept as given.
   */
  public DefaultElementInsertionHandler(Object editor, DocumentTypeProvider documentTypeProvider, boolean flag) {
    this.editor = editor;
    this.documentTypeProvider = documentTypeProvider;
    this.flag = flag;
  }

  /**
   * Asks the document type provider to detect the document type again.
   */
  @Override
  public void detectSchema() {
    if (documentTypeProvider != null) {
      documentTypeProvider.startDetection();
    }
  }

  @Override
  public Object getSchemaManager() {
    return documentTypeProvider != null ? documentTypeProvider.getSchemaManager() : null;
  }

  @Override
  public void reloadSchema() {
    if (documentTypeProvider != null) {
      documentTypeProvider.reloadSchema(true);
    }
  }

  /**
   * @return The editor.
   */
  public Object getEditor() {
    return editor;
  }
}
