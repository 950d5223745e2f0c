/*
 * Cut or Copy of the nodes selected in the Author outline: the text of the nodes, in document
 * order of the selection, goes to the clipboard; a cut then removes them in one undoable edit.
 */
package com.valtevik.editor.editors.author.actions.nodes;

import java.util.ArrayList;
import java.util.List;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.ui.tree.api.OutlineSelectionProvider;
import ro.sync.ecss.component.ui.tree.api.OutlineTreeController;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.outline.OutlineNodesModel;

/**
 * Cuts or copies the selected outline nodes.
 */
public class CutCopyNodesAction extends AbstractNodesAction {

  /**
   * <code>true</code> to cut, <code>false</code> to copy.
   */
  private final boolean cut;

  /**
   * @param viewport The editor viewport.
   * @param selectionProvider Gives the selected nodes.
   * @param cut <code>true</code> to cut, <code>false</code> to copy.
   * @param treeController The outline tree.
   * @param model The outline model.
   */
  public CutCopyNodesAction(AuthorViewport viewport, OutlineSelectionProvider selectionProvider, boolean cut,
      OutlineTreeController treeController, OutlineNodesModel model) {
    super(cut ? "Cut" : "Copy", viewport, selectionProvider, treeController, model);
    this.cut = cut;
  }

  @Override
  public void run() {
    List<AuthorElement2> nodes = getNodes();
    if (nodes.isEmpty()) {
      return;
    }
    List<String> texts = new ArrayList<String>();
    List<int[]> ranges = getRanges(nodes, texts);
    StringBuilder text = new StringBuilder();
    for (String t : texts) {
      if (t != null) {
        text.append(t);
      }
    }
    if (text.length() > 0) {
      toClipboard(text.toString());
    }
    if (cut) {
      deleteRanges(ranges);
    } else {
      restoreSelection(nodes);
    }
  }
}
