// Stand-in for the absent core library: associates a schema with the document shown in the grid.
package ro.sync.exml.grid.editing.association;

import ro.sync.exml.editor.xmleditor.operations.InsertionException;
import ro.sync.exml.grid.controller.GridSelectionModel;
import ro.sync.exml.grid.model.GridModel;
import ro.sync.exml.nodes.GridDocument;

/**
 * Asks its chooser for the association instruction and inserts it in the prolog of the grid
 * document.
 */
public class SchemaAssociator {

  /** The chooser, asked when it is a SchemaAssociator.Chooser of the text editor. */
  private final Object chooser;

  /** @param chooser The chooser. */
  public SchemaAssociator(Object chooser) {
    this.chooser = chooser;
  }

  /**
   * @param systemID The system ID of the document.
   * @param model The grid model.
   * @param selection The grid selection.
   * @return <code>true</code> if an association was inserted.
   * @throws InsertionException If the model holds no document.
   */
  public boolean associate(String systemID, GridModel model, GridSelectionModel selection) throws InsertionException {
    if (!(chooser instanceof ro.sync.exml.editor.xmleditor.association.SchemaAssociator.Chooser)) {
      return false;
    }
    String pi = ((ro.sync.exml.editor.xmleditor.association.SchemaAssociator.Chooser) chooser).chooseAssociation(
        model.getRoot() instanceof GridDocument
            ? ro.sync.exml.editor.xmleditor.association.SchemaAssociator.rootName(((GridDocument) model.getRoot()).getText())
            : null);
    if (pi == null) {
      return false;
    }
    insert(model, pi);
    return true;
  }

  /**
   * Inserts a DOCTYPE declaration.
   *
   * @param model The grid model.
   * @param selection The grid selection.
   * @param docName The name of the root element.
   * @param doctype The external identifier, empty for none.
   * @throws InsertionException If the model holds no document.
   */
  public static void insertDoctype(GridModel model, GridSelectionModel selection, String docName, String doctype) throws InsertionException {
    insert(model, "<!DOCTYPE " + docName + (doctype == null || doctype.isEmpty() ? "" : " " + doctype) + ">");
  }

  /**
   * @param model The grid model.
   * @param markup The markup to put in the prolog.
   * @throws InsertionException If the model holds no document.
   */
  static void insert(GridModel model, String markup) throws InsertionException {
    if (!(model.getRoot() instanceof GridDocument)) {
      throw new InsertionException("No document to insert into");
    }
    GridDocument document = (GridDocument) model.getRoot();
    document.insertInProlog(markup);
    model.fireNodeChanged(document);
  }
}
