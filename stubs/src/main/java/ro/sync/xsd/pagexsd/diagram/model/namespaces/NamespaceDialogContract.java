// Stand-in for the absent core library: a dialog that edits the namespace mappings of a schema.
package ro.sync.xsd.pagexsd.diagram.model.namespaces;

import java.util.List;

import ro.sync.emf.edit.domain.EditingDomain;
import ro.sync.xsd.SchemaDocument;

/**
 * A dialog that edits the namespace mappings of a schema; the diagram opens it.
 */
public interface NamespaceDialogContract {

  /**
   * Opens the dialog.
   *
   * @param sd The schema document.
   * @param d The editing domain.
   * @param prefixes The prefixes offered.
   * @param uris The namespaces offered.
   */
  void showDialog(SchemaDocument sd, EditingDomain d, List<String> prefixes, List<String> uris);
}
