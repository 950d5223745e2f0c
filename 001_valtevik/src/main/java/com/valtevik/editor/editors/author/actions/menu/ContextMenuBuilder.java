/*
 * Fills the context menu of an Author element: the clicked element is selected first (the
 * callback is told when the selection starts and ends), then the context actions of the page are
 * added in order, separators included. In a read-only node only actions that do not edit are
 * added. The whole menu is built again on each showing.
 */
package com.valtevik.editor.editors.author.actions.menu;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.author.actions.AuthorViewFactoryAccess;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.ui.context.AuthorContextActions;
import ro.sync.ecss.component.ui.popup.callback.ViewSelectionCallback;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.sync.exml.editor.EditorPartAccess;
import ro.sync.exml.editor.support.document.DocumentEditingContext;

/**
 * Builds the context menu of an Author element.
 */
public final class ContextMenuBuilder {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ContextMenuBuilder.class.getName());

  /**
   * Static methods only.
   */
  private ContextMenuBuilder() {
  }

  /**
   * Fills the context menu of an element.
   *
   * @param menu The menu to fill.
   * @param viewport The Author viewport.
   * @param contextActions The context actions of the page.
   * @param node The element the menu is for.
   * @param editable true if the element may be edited.
   * @param location Where the menu was requested, in viewport coordinates.
   * @param selectionCallback Told when the element selection starts and ends.
   * @param documentContext The edited document.
   * @param editorPart The editor part.
   * @param viewFactory Opens views.
   * @param displayFilter The attributes display filter.
   * @param selectNode true to select the element before filling the menu.
   * @param includeFoldActions true to include the fold actions.
   * @param includeInsertActions true to include the insert actions.
   */
  public static void populateMenu(IMenuManager menu, AuthorViewport viewport,
      AuthorContextActions contextActions, AuthorElement2 node, boolean editable, Point location,
      ViewSelectionCallback selectionCallback, DocumentEditingContext documentContext,
      EditorPartAccess editorPart, AuthorViewFactoryAccess viewFactory,
      AuthorAttributesDisplayFilter displayFilter, boolean selectNode, boolean includeFoldActions,
      boolean includeInsertActions) {
    if (selectNode && node != null) {
      selectionCallback.selectionStarted();
      try {
        viewport.selectNode(node, true);
      } finally {
        selectionCallback.selectionEnded();
      }
    }
    if (contextActions == null) {
      return;
    }
    for (Object action : contextActions.getActions()) {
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
