// Stand-in for the absent core library: the built-in templates of new documents.
package ro.sync.exml.editor;

/**
 * The built-in templates of new documents.
 */
public class DocumentTemplates {

  /**
   * @return The content of a new YAML document: an empty document.
   */
  public static String getYamlContent() {
    return "";
  }
}
