// Stand-in for the absent core library: the components of a schema shown in the components tree.
package ro.sync.xsd.pagexsd.view.tree.nodes;

import ro.sync.componentscollector.IEditorWorkingSetCollector;
import ro.sync.ui.treetable.model.ComponentsModel;
import ro.sync.ui.treetable.model.TreeTableModel;
import ro.sync.ui.treetable.model.TreeTableNode;
import ro.sync.xsd.SchemaDocument;
import ro.sync.xsd.SchemaProblem;

/**
 * The components of a schema shown in the components tree. The stand-in has no schema model, so
 * it keeps the schema and collector loaded and finds no node.
 */
public class SchemaComponentsModel extends ComponentsModel {

  /**
   * The schema loaded.
   */
  private SchemaDocument schema;

  /**
   * The collector of the components of the included schemas.
   */
  private IEditorWorkingSetCollector<?, ?> collector;

  /**
   * Constructor.
   *
   * @param treeModel The tree table model that holds the nodes.
   */
  public SchemaComponentsModel(TreeTableModel treeModel) {
    super(treeModel);
  }

  /**
   * Loads the components of a schema.
   *
   * @param schema The schema, may be null.
   * @param collector The collector of the components of the included schemas, may be null.
   */
  public void load(SchemaDocument schema, IEditorWorkingSetCollector<?, ?> collector) {
    this.schema = schema;
    this.collector = collector;
  }

  /**
   * @param component A schema object.
   * @return Its node, null when it is not shown.
   */
  public TreeTableNode findNode(SchemaProblem component) {
    return null;
  }
}
