// Stand-in for the absent core library: the document of the visual editor's model (obfuscated core type).
package ro.sync.ecss.dom;

/**
 * A document.
 */
public class y extends o {

  /** The text content. */
  private final javax.swing.text.Document content = new javax.swing.text.PlainDocument();

  /** @return the text content of the document. */
  public javax.swing.text.Document b() {
    return content;
  }
}
