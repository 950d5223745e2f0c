// Stand-in for the absent core library: the schema context of content completion in an edited document.
package ro.sync.contentcompletion.xml;

/**
 * The content completion context of a document.
 */
public class CompletionContext {

  /**
   * Called at XMLTextEditor.java:774.
   */
  public boolean isPlaceholder() {
    return false;
  }

  /**
   * Called at XMLTextEditor.java:775.
   */
  public ro.sync.ecss.extensions.api.link.IDTypeRecognizer getIDTypeRecognizer() {
    return null;
  }

  /**
   * Drops what was computed for the document; the plain context keeps nothing.
   */
  public void clearCache() {
  }
}
