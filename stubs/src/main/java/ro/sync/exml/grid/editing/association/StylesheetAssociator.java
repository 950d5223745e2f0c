// Stand-in for the absent core library: associates a stylesheet with the document shown in the grid.
package ro.sync.exml.grid.editing.association;

import ro.sync.exml.editor.xmleditor.operations.AssociationException;
import ro.sync.exml.editor.xmleditor.operations.InsertionException;
import ro.sync.exml.grid.controller.GridSelectionModel;
import ro.sync.exml.grid.model.GridModel;

/**
 * Asks its chooser for the xml-stylesheet instruction and inserts it in the prolog of the grid
 * document.
 */
public class StylesheetAssociator {

  /** The chooser, asked when it is a StylesheetAssociator.Chooser of the text editor. */
  private final Object chooser;

  /** @param chooser The chooser. */
  public StylesheetAssociator(Object chooser) {
    this.chooser = chooser;
  }

  /**
   * @param systemID The system ID of the document.
   * @param model The grid model.
   * @param selection The grid selection.
   * @return <code>true</code> if an association was inserted.
   * @throws AssociationException If the instruction cannot be inserted.
   */
  public boolean associate(String systemID, GridModel model, GridSelectionModel selection) throws AssociationException {
    if (!(chooser instanceof ro.sync.exml.editor.xmleditor.association.StylesheetAssociator.Chooser)) {
      return false;
    }
    String pi = ((ro.sync.exml.editor.xmleditor.association.StylesheetAssociator.Chooser) chooser).chooseAssociation();
    if (pi == null) {
      return false;
    }
    try {
      SchemaAssociator.insert(model, pi);
    } catch (InsertionException e) {
      throw new AssociationException(e.getMessage(), e);
    }
    return true;
  }
}
