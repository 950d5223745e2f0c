// Stand-in for the absent core library: the associator of a stylesheet with a document.
package ro.sync.exml.editor.xmleditor.association;

/**
 * Associates a stylesheet with a document: asks its chooser for the processing instruction that
 * makes the association and inserts it in the prolog, after the XML declaration.
 */
public class StylesheetAssociator {

  /**
   * What the user chooses: the association processing instruction.
   */
  public interface Chooser {
    /**
     * Asks the user.
     *
     * @return The processing instruction text, or <code>null</code> if the user cancelled.
     */
    String chooseAssociation();
  }

  /** The chooser, asked when it is a {@link Chooser}. */
  private final Object chooser;

  /**
   * @param chooser The chooser.
   */
  public StylesheetAssociator(Object chooser) {
    this.chooser = chooser;
  }

  /**
   * Asks the chooser and inserts the association.
   *
   * @param systemId The system ID of the document.
   * @param document The document.
   * @param contentType The content type.
   * @param lineDelimiter The line delimiter.
   * @return The offset after the inserted text, or -1 if nothing was inserted.
   * @throws StylesheetAssociationException If the text cannot be inserted.
   */
  public int associate(String systemId, ro.sync.document.SyntaxDocumentBase document, String contentType, String lineDelimiter) throws StylesheetAssociationException {
    if (!(chooser instanceof Chooser)) {
      return -1;
    }
    // The insertion in the prolog is the schema associator's, with this chooser's instruction.
    SchemaAssociator.Chooser asked = rootName -> ((Chooser) chooser).chooseAssociation();
    try {
      return new SchemaAssociator(asked).associate(systemId, document, lineDelimiter, 0);
    } catch (SchemaAssociationException e) {
      throw new StylesheetAssociationException(e.getMessage(), e.getCause());
    }
  }
}
