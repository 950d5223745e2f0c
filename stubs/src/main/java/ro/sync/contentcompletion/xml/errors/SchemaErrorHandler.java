// Stand-in for the absent core library: the collector of errors found while loading a schema.
package ro.sync.contentcompletion.xml.errors;

/**
 * The collector of errors found while loading a schema.
 */
public class SchemaErrorHandler {

  /** The document type provider. */
  private final ro.sync.exml.editor.xmleditor.DocumentTypeProvider provider;

  /** The document provider. */
  private final Object documentProvider;

  /**
   * @param provider The document type provider.
   * @param documentProvider The provider of the edited document.
   */
  public SchemaErrorHandler(ro.sync.exml.editor.xmleditor.DocumentTypeProvider provider, Object documentProvider) {
    this.provider = provider;
    this.documentProvider = documentProvider;
  }


  public void uninstall(ro.sync.exml.editor.xmleditor.DocumentTypeProvider arg0) {
  }

  public void install(ro.sync.exml.editor.xmleditor.DocumentTypeProvider arg0) {
  }
}
