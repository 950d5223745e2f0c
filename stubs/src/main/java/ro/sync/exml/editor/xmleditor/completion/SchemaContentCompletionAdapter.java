// Stand-in for the absent core library: the adapter of an XML completion manager for ID recognition.
package ro.sync.exml.editor.xmleditor.completion;

/**
 * The adapter of an XML completion manager for ID recognition.
 */
public class SchemaContentCompletionAdapter implements ro.sync.exml.editor.ids.ContentCompletionAdapter {

  /** The completion manager. */
  private final ro.sync.contentcompletion.xml.XMLContentCompletionManager manager;

  /**
   * @param manager The completion manager.
   */
  public SchemaContentCompletionAdapter(ro.sync.contentcompletion.xml.XMLContentCompletionManager manager) {
    this.manager = manager;
  }

  /**
   * @return The completion manager.
   */
  public ro.sync.contentcompletion.xml.XMLContentCompletionManager getManager() {
    return manager;
  }
}
