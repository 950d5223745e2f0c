// Stand-in for the absent core library: the associator of a schema with a document.
package ro.sync.exml.editor.xmleditor.association;

/**
 * Associates a schema with a document: asks its chooser for the processing instruction that
 * makes the association and inserts it in the prolog, after the XML declaration.
 */
public class SchemaAssociator {

  /**
   * What the user chooses: the association processing instruction.
   */
  public interface Chooser {
    /**
     * Asks the user.
     *
     * @param rootName The name of the document's root element, <code>null</code> when it has none.
     * @return The processing instruction text, or <code>null</code> if the user cancelled.
     */
    String chooseAssociation(String rootName);
  }

  /**
   * @param text An XML document.
   * @return The name of its root element, read after its prolog; <code>null</code> when it has
   *         none.
   */
  public static String rootName(String text) {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile(
        "<!--.*?-->|<\\?.*?\\?>|<!DOCTYPE(?:[^\\[>]|\\[.*?\\])*>|<([^\\s/>!?]+)",
        java.util.regex.Pattern.DOTALL).matcher(text);
    while (m.find()) {
      if (m.group(1) != null) {
        return m.group(1);
      }
    }
    return null;
  }

  /** The chooser, asked when it is a {@link Chooser}. */
  private final Object chooser;

  /**
   * @param chooser The chooser.
   */
  public SchemaAssociator(Object chooser) {
    this.chooser = chooser;
  }

  /**
   * Asks the chooser and inserts the association.
   *
   * @param systemId The system ID of the document.
   * @param document The document.
   * @param lineWidth The line width.
   * @param lineDelimiter The line delimiter.
   * @return The offset after the inserted text, or -1 if nothing was inserted.
   * @throws SchemaAssociationException If the text cannot be inserted.
   */
  public int associate(String systemId, ro.sync.document.SyntaxDocumentBase document, String lineDelimiter, int lineWidth) throws SchemaAssociationException {
    if (!(chooser instanceof Chooser)) {
      return -1;
    }
    try {
      String text = document.getText(0, document.getLength());
      String pi = ((Chooser) chooser).chooseAssociation(rootName(text));
      if (pi == null) {
        return -1;
      }
      int offset = 0;
      if (text.startsWith("<?xml")) {
        offset = text.indexOf("?>") + 2;
      }
      String inserted = (offset > 0 ? lineDelimiter : "") + pi + (offset > 0 ? "" : lineDelimiter);
      document.insertString(offset, inserted, null);
      return offset + inserted.length();
    } catch (javax.swing.text.BadLocationException e) {
      throw new SchemaAssociationException(e.getMessage(), e);
    }
  }
}
