/*
 * Fills the context menu of the nodes selected in the Author outline. For one node: Cut, Copy and
 * Delete of the node (Cut and Delete only in an editable node), then the context actions of the
 * page, those that edit left out of a read-only node. For several nodes: Cut, Copy and Delete of
 * all of them.
 */
package com.valtevik.editor.editors.author.actions.nodes;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.author.actions.AuthorActionContext;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.ui.context.ContextHolder;
import ro.sync.ecss.component.ui.tree.api.OutlineSelectionProvider;
import ro.sync.ecss.component.ui.tree.api.OutlineTreeController;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.sync.exml.editor.EditorContext;
import ro.sync.exml.editor.nodes.status.NodeStatusManager;
import ro.sync.outline.OutlineNodesModel;

/**
 * Builds the context menu of the outline nodes.
 */
public final class NodeContextMenuBuilder {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(NodeContextMenuBuilder.class.getName());

  /**
   * Static methods only.
   */
  private NodeContextMenuBuilder() {
  }

  /**
   * Fills the menu of one selected node.
   *
   * @param menu The menu.
   * @param viewport The editor viewport.
   * @param contextHolder Holds the context actions of the page.
   * @param node The node.
   * @param editable <code>true</code> when the node may be edited.
   * @param location Where the menu is shown, in display coordinates (the menu opens there itself).
   * @param outline The outline (gives the selection and drives the tree).
   * @param statusManager The node status manager of the document; the node actions do not need it.
   * @param editorContext The editor context; the node actions do not need it.
   * @param actionContext The actions of the page by ID; the page's context actions come from the
   *          context holder.
   * @param displayFilter The attributes display filter; the menu shows no attributes.
   * @param selectNode <code>true</code> to select the node in the editor first.
   * @param includeFoldActions <code>true</code> for the fold actions; the outline folds itself, so
   *          there are none here.
   * @param includeInsertActions <code>true</code> for the insert actions; none are offered here.
   */
  public static void fillSingleSelectionMenu(IMenuManager menu, AuthorViewport viewport, ContextHolder contextHolder,
      AuthorElement2 node, boolean editable, Point location, OutlineSelectionProvider outline,
      NodeStatusManager statusManager, EditorContext editorContext, AuthorActionContext actionContext,
      AuthorAttributesDisplayFilter displayFilter, boolean selectNode, boolean includeFoldActions,
      boolean includeInsertActions) {
    if (selectNode && node != null) {
      viewport.selectNode(node, true);
    }
    OutlineNodesModel model = outline instanceof OutlineTreeController
        && ((OutlineTreeController) outline).getTreeModel() instanceof OutlineNodesModel
        ? (OutlineNodesModel) ((OutlineTreeController) outline).getTreeModel() : null;
    fillNodeActions(menu, viewport, outline, model, editable);

    if (contextHolder != null && contextHolder.getContextActions() != null) {
      menu.add(new Separator());
      for (Object action : contextHolder.getContextActions().getActions()) {
        if (action == null) {
          menu.add(new Separator());
        } else if (action instanceof IAction) {
          boolean edits = action instanceof AbstractSchemaAction && ((AbstractSchemaAction) action).isEditingOnly();
          if (editable || !edits) {
            menu.add((IAction) action);
          }
        } else if (logger.isDebugEnabled()) {
          logger.debug("Not a menu action: " + action);
        }
      }
    }
  }

  /**
   * Fills the menu of several selected nodes.
   *
   * @param menu The menu.
   * @param viewport The editor viewport.
   * @param outline Gives the selected nodes.
   * @param treeController The outline tree.
   * @param model The outline model.
   */
  public static void fillMultipleSelectionMenu(IMenuManager menu, AuthorViewport viewport,
      OutlineSelectionProvider outline, OutlineTreeController treeController, OutlineNodesModel model) {
    menu.add(new CutCopyNodesAction(viewport, outline, true, treeController, model));
    menu.add(new CutCopyNodesAction(viewport, outline, false, treeController, model));
    menu.add(new DeleteNodesAction(viewport, outline, treeController, model));
  }

  /**
   * Adds Cut, Copy and Delete of the selected nodes.
   *
   * @param menu The menu.
   * @param viewport The editor viewport.
   * @param outline The outline.
   * @param model The outline model.
   * @param editable <code>true</code> to add Cut and Delete.
   */
  private static void fillNodeActions(IMenuManager menu, AuthorViewport viewport, OutlineSelectionProvider outline,
      OutlineNodesModel model, boolean editable) {
    OutlineTreeController treeController = outline instanceof OutlineTreeController
        ? (OutlineTreeController) outline : null;
    if (treeController == null) {
      return;
    }
    if (editable) {
      menu.add(new CutCopyNodesAction(viewport, outline, true, treeController, model));
    }
    menu.add(new CutCopyNodesAction(viewport, outline, false, treeController, model));
    if (editable) {
      menu.add(new DeleteNodesAction(viewport, outline, treeController, model));
    }
  }
}
