// Stand-in for the absent core library: the DOM a schema diagram is built from, kept in step with the text.
package ro.sync.exml.schemadiagram.source.model;

import org.apache.xerces.dom.DocumentImpl;

public class DiagramSourceDocument extends DocumentImpl {

  private final Object sourceDocument;

  private final String[][] fullModelNamespaces;

  private final String[][] logicalModelNamespaces;

  private boolean showDocumentation;

  private final boolean logical;

  private Object treeModel;

  public DiagramSourceDocument(Object sourceDocument, String[][] fullModelNamespaces,
      String[][] logicalModelNamespaces, boolean showDocumentation, boolean logical) {
    this.sourceDocument = sourceDocument;
    this.fullModelNamespaces = fullModelNamespaces;
    this.logicalModelNamespaces = logicalModelNamespaces;
    this.showDocumentation = showDocumentation;
    this.logical = logical;
  }

  public Object getSource() {
    return sourceDocument;
  }

  public String[][] getFullModelNamespaces() {
    return fullModelNamespaces;
  }

  public String[][] getLogicalModelNamespaces() {
    return logicalModelNamespaces;
  }

  public boolean isLogical() {
    return logical;
  }

  public void setTreeModel(Object treeModel) {
    this.treeModel = treeModel;
  }

  public Object getTreeModel() {
    return treeModel;
  }

  public void setShowDocumentation(boolean show) {
    this.showDocumentation = show;
  }

  public boolean isShowDocumentation() {
    return showDocumentation;
  }

  /** The text changed under these nodes; the stand-in DOM holds no nodes of the text. */
  public void nodesChanged(Object[] path) {
  }

  public void structureChanged(Object[] path) {
  }
}
