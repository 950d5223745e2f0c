/*
 * The base of the actions on the nodes selected in the Author outline. Each node is selected in
 * the editor in turn to learn its range and its text; the document root is never acted on.
 */
package com.valtevik.editor.editors.author.actions.nodes;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.ui.tree.api.OutlineSelectionProvider;
import ro.sync.ecss.component.ui.tree.api.OutlineTreeController;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.extensions.api.AuthorDocumentController;
import ro.sync.ecss.extensions.api.node.AuthorNode;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.outline.OutlineNodesModel;

/**
 * Base of the actions on the selected outline nodes.
 */
abstract class AbstractNodesAction extends Action {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractNodesAction.class.getName());

  /**
   * Translator of the labels.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The editor viewport.
   */
  protected final AuthorViewport viewport;

  /**
   * Gives the selected nodes.
   */
  protected final OutlineSelectionProvider selectionProvider;

  /**
   * The outline tree, refreshed after an edit.
   */
  protected final OutlineTreeController treeController;

  /**
   * The outline model; its root is never acted on.
   */
  protected final OutlineNodesModel model;

  /**
   * @param label The key of the label.
   * @param viewport The editor viewport.
   * @param selectionProvider Gives the selected nodes.
   * @param treeController The outline tree.
   * @param model The outline model.
   */
  protected AbstractNodesAction(String label, AuthorViewport viewport, OutlineSelectionProvider selectionProvider,
      OutlineTreeController treeController, OutlineNodesModel model) {
    super(messages.getString(label));
    this.viewport = viewport;
    this.selectionProvider = selectionProvider;
    this.treeController = treeController;
    this.model = model;
  }

  /**
   * @return The selected nodes without those inside another selected node, and without the root.
   */
  protected List<AuthorElement2> getNodes() {
    List<AuthorElement2> nodes = new ArrayList<AuthorElement2>();
    AuthorNode[] selected = selectionProvider.getSelectedNodes(true);
    Object root = model != null ? model.getRoot() : null;
    if (selected != null) {
      for (AuthorNode node : selected) {
        if (node instanceof AuthorElement2 && node != root) {
          nodes.add((AuthorElement2) node);
        }
      }
    }
    return nodes;
  }

  /**
   * Selects each node in the editor and reads its range.
   *
   * @param nodes The nodes.
   * @param texts Where the text of each node is added, null when not needed.
   * @return The ranges (start, end) of the nodes, in the order of the nodes.
   */
  protected List<int[]> getRanges(List<AuthorElement2> nodes, List<String> texts) {
    List<int[]> ranges = new ArrayList<int[]>();
    for (AuthorElement2 node : nodes) {
      viewport.selectNode(node, true);
      ranges.add(new int[] {viewport.getSelectionStart(), viewport.getSelectionEnd()});
      if (texts != null) {
        texts.add(viewport.getSelectedText());
      }
    }
    return ranges;
  }

  /**
   * Selects the nodes in the outline again, after they were selected one by one in the editor.
   *
   * @param nodes The nodes.
   */
  protected void restoreSelection(List<AuthorElement2> nodes) {
    javax.swing.tree.TreePath[] paths = new javax.swing.tree.TreePath[nodes.size()];
    for (int i = 0; i < paths.length; i++) {
      paths[i] = new javax.swing.tree.TreePath(nodes.get(i));
    }
    treeController.setSelectedPaths(paths);
  }

  /**
   * Deletes ranges of the document in one undoable edit, the last first so the offsets hold.
   *
   * @param ranges The ranges (start, end).
   */
  protected void deleteRanges(List<int[]> ranges) {
    AuthorDocumentController controller = viewport.getController();
    List<int[]> sorted = new ArrayList<int[]>(ranges);
    sorted.sort((a, b) -> b[0] - a[0]);
    controller.beginCompoundEdit();
    try {
      for (int[] range : sorted) {
        if (range[1] > range[0] && !controller.delete(range[0], range[1])) {
          logger.warn("Could not delete the node at " + range[0]);
        }
      }
    } finally {
      controller.endCompoundEdit();
    }
  }

  /**
   * Puts text on the system clipboard.
   *
   * @param text The text.
   */
  protected static void toClipboard(String text) {
    Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
    Clipboard clipboard = new Clipboard(display);
    try {
      clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
    } finally {
      clipboard.dispose();
    }
  }

  /**
   * @return <code>true</code> when some node other than the root is selected.
   */
  @Override
  public boolean isEnabled() {
    return viewport != null && !getNodes().isEmpty();
  }
}
