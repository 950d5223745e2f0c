// Stand-in for the absent core library: the tree model a schema diagram shows, built over a DOM.
package ro.sync.exml.schemadiagram;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.text.BadLocationException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.outline.ITokenItem;

public class DiagramTreeModel implements TreeModel {

  private final Document sourceDocument;

  private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<>();

  private final List<Object> registered = new CopyOnWriteArrayList<>();

  public DiagramTreeModel(Document sourceDocument) {
    this.sourceDocument = sourceDocument;
  }

  public Document getSourceDocument() {
    return sourceDocument;
  }

  @Override
  public Object getRoot() {
    return sourceDocument;
  }

  @Override
  public Object getChild(Object parent, int index) {
    return ((Node) parent).getChildNodes().item(index);
  }

  @Override
  public int getChildCount(Object parent) {
    return ((Node) parent).getChildNodes().getLength();
  }

  @Override
  public boolean isLeaf(Object node) {
    return !((Node) node).hasChildNodes();
  }

  /**
   * This stub ignores the new value and notifies no listener, unlike the Swing TreeModel contract,
   * which asks for a treeNodesChanged event.
   */
  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  /**
   * A null parent throws a NullPointerException in this stub, unlike the Swing TreeModel contract,
   * which returns -1 for a null parent or child.
   */
  @Override
  public int getIndexOfChild(Object parent, Object child) {
    for (int i = 0; i < getChildCount(parent); i++) {
      if (getChild(parent, i) == child) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
  }

  /** Tells the listeners that the structure under the path changed. */
  public void refreshNodes(Node[] path) {
    TreeModelEvent event = new TreeModelEvent(this, path);
    for (TreeModelListener l : listeners) {
      l.treeStructureChanged(event);
    }
  }

  public void register(Object user) {
    registered.add(user);
  }

  public void unregister(Object user) {
    registered.remove(user);
  }

  /** The path of the diagram node made from a token; the stand-in DOM holds the root only. */
  public Node[] findNodePath(Document diagramDocument, Object textDocument, ITokenItem tokenItem)
      throws BadLocationException {
    return new Node[] {diagramDocument};
  }

  public DocumentPositionedInfo[] getPositionInfos(Document diagramDocument, Object textDocument,
      ITokenItem item) {
    return new DocumentPositionedInfo[0];
  }

  public boolean shouldHideDocumentation() {
    return false;
  }
}
