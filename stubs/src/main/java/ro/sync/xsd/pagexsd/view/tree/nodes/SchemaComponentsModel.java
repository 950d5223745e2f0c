// Stand-in for the absent core library: the components of a schema shown in the components tree.
package ro.sync.xsd.pagexsd.view.tree.nodes;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.DOMInputImpl;
import org.apache.xerces.impl.xs.XSImplementationImpl;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSLoader;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObject;
import org.w3c.dom.DOMError;
import org.w3c.dom.DOMErrorHandler;

import ro.sync.componentscollector.IEditorWorkingSetCollector;
import ro.sync.ui.treetable.model.ComponentsModel;
import ro.sync.ui.treetable.model.TreeTableModel;
import ro.sync.ui.treetable.model.TreeTableNode;
import ro.sync.xsd.ElementDeclaration;
import ro.sync.xsd.SchemaComponent;
import ro.sync.xsd.SchemaDocument;
import ro.sync.xsd.SchemaProblem;

/**
 * The components of a schema shown in the components tree: the global elements, types, groups,
 * attribute groups and attributes of the schema's target namespace, read with Xerces's XSModel
 * from the schema as edited. They become the children of the root of the tree table model.
 */
public class SchemaComponentsModel extends ComponentsModel {

  /**
   * The kinds of global components listed, in the order they are listed.
   */
  private static final short[] GLOBAL_KINDS = {XSConstants.ELEMENT_DECLARATION, XSConstants.TYPE_DEFINITION,
      XSConstants.MODEL_GROUP_DEFINITION, XSConstants.ATTRIBUTE_GROUP, XSConstants.ATTRIBUTE_DECLARATION};

  /**
   * The schema loaded.
   */
  private SchemaDocument schema;

  /**
   * The collector of the components of the included schemas.
   */
  private IEditorWorkingSetCollector<?, ?> collector;

  /**
   * The nodes of the components loaded.
   */
  private final List<SchemaComponentNode> nodes = new ArrayList<SchemaComponentNode>();

  /**
   * Constructor.
   *
   * @param treeModel The tree table model that holds the nodes.
   */
  public SchemaComponentsModel(TreeTableModel treeModel) {
    super(treeModel);
  }

  /**
   * Loads the global components of a schema into the tree table model.
   *
   * @param schema The schema, may be null.
   * @param collector The collector of the components of the included schemas, may be null.
   */
  public void load(SchemaDocument schema, IEditorWorkingSetCollector<?, ?> collector) {
    this.schema = schema;
    this.collector = collector;
    nodes.clear();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    XSModel model = schema != null && schema.getDocument() != null ? readModel(schema) : null;
    if (model != null) {
      // No target namespace, or an empty one, is the absent namespace (null) of the model.
      String targetNamespace = schema.getSchemaElement().getAttribute("targetNamespace");
      targetNamespace = targetNamespace.isEmpty() ? null : targetNamespace;
      for (short kind : GLOBAL_KINDS) {
        XSNamedMap components = model.getComponentsByNamespace(kind, targetNamespace);
        for (int i = 0; i < components.getLength(); i++) {
          XSObject component = components.item(i);
          SchemaComponent schemaComponent = kind == XSConstants.ELEMENT_DECLARATION
              ? new ElementDeclaration(null, schema, component.getName(), ((XSElementDeclaration) component).getAbstract())
              : new SchemaComponent(null, schema, component.getName(), kind);
          SchemaComponentNode node = new SchemaComponentNode(schemaComponent);
          nodes.add(node);
          root.add(node);
        }
      }
    }
    if (getTreeModel() instanceof DefaultTreeModel) {
      ((DefaultTreeModel) getTreeModel()).setRoot(root);
    }
  }

  /**
   * Reads the schema model of the schema as edited (its DOM), resolving the schemas it includes
   * and imports from its system ID. Errors in the schema leave out the components they spoil.
   *
   * @param schema The schema.
   * @return The schema model, null when the schema can't be read.
   */
  private static XSModel readModel(SchemaDocument schema) {
    try {
      StringWriter text = new StringWriter();
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(schema.getDocument()), new StreamResult(text));
      XSLoader loader = new XSImplementationImpl().createXSLoader(null);
      loader.getConfig().setParameter("error-handler", new DOMErrorHandler() {
        @Override
        public boolean handleError(DOMError error) {
          return true;
        }
      });
      DOMInputImpl input = new DOMInputImpl();
      input.setStringData(text.toString());
      input.setSystemId(schema.getSystemId());
      return loader.load(input);
    } catch (TransformerException e) {
      return null;
    }
  }

  /**
   * @param component A schema object.
   * @return Its node, null when it is not shown.
   */
  public TreeTableNode findNode(SchemaProblem component) {
    for (SchemaComponentNode node : nodes) {
      if (node.getComponent().equals(component)) {
        return node;
      }
    }
    return null;
  }
}
