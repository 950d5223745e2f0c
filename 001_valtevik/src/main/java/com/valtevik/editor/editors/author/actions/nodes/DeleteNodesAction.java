/*
 * Delete of the nodes selected in the Author outline, in one undoable edit.
 */
package com.valtevik.editor.editors.author.actions.nodes;

import java.util.List;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.ui.tree.api.OutlineSelectionProvider;
import ro.sync.ecss.component.ui.tree.api.OutlineTreeController;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.outline.OutlineNodesModel;

/**
 * Deletes the selected outline nodes.
 */
public class DeleteNodesAction extends AbstractNodesAction {

  /**
   * @param viewport The editor viewport.
   * @param selectionProvider Gives the selected nodes.
   * @param treeController The outline tree.
   * @param model The outline model.
   */
  public DeleteNodesAction(AuthorViewport viewport, OutlineSelectionProvider selectionProvider,
      OutlineTreeController treeController, OutlineNodesModel model) {
    super("Delete", viewport, selectionProvider, treeController, model);
  }

  @Override
  public void run() {
    List<AuthorElement2> nodes = getNodes();
    if (!nodes.isEmpty()) {
      deleteRanges(getRanges(nodes, null));
    }
  }
}
