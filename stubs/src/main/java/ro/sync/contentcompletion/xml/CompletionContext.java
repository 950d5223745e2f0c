// Stand-in for the absent core library: the schema context of content completion in an edited document.
package ro.sync.contentcompletion.xml;

/**
 * The content completion context of a document.
 */
public class CompletionContext {

  public boolean isPlaceholder() {
    return false;
  }

  public ro.sync.ecss.extensions.api.link.IDTypeRecognizer getIDTypeRecognizer() {
    return null;
  }

  /**
   * Drops what was computed for the document; the plain context keeps nothing.
   */
  public void clearCache() {
  }

  /**
   * @param context A context in a document.
   * @return The schema element for it, null when the schema has none (no schema is loaded by default).
   */
  public CIElement findElement(Context context) {
    return null;
  }

  /**
   * @param addOptional Whether the elements' content takes the optional parts.
   * @param addFirstChoice Whether the elements' content takes the first choice.
   * @return The elements the schema allows as root; none here.
   */
  public java.util.List<CIElement> getElements(boolean addOptional, boolean addFirstChoice) {
    return new java.util.ArrayList<CIElement>();
  }

  /**
   * @param context The enclosing elements of a position.
   * @return The elements the schema allows there; none here (no schema is loaded by default).
   */
  public java.util.List<CIElement> whatElementsCanGoHere(WhatElementsCanGoHereContext context) {
    return new java.util.ArrayList<CIElement>();
  }

  /**
   * @return The error of the last schema load, <code>null</code> for none.
   */
  public Exception getLoadException() {
    return null;
  }
}
