/*
 * Builds a right-click menu for a SourceViewer's text widget. Caller-supplied actions come first,
 * followed by Undo/Redo, Cut/Copy/Paste and Select All, each forwarding to the viewer's
 * doOperation. A menu listener recomputes which entries are enabled every time the menu opens,
 * using the viewer's editability, its undo/redo state and the widget's selection. When action bars
 * are given, the same actions also become the global handlers for the standard edit commands. The
 * menu manager is disposed together with the widget.
 */
package com.valtevik.editor.sourceviewer;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Holds static helpers only; the private constructor prevents instances.
 */
public class EditorPopupMenu {
  
  private EditorPopupMenu() {}
  
  /**
   * Installs a default context menu for the given source viewer and with some optional custom actions.
   * 
   * @param sourceViewer Source viewer.
   * @param actions Custom actions.
   */
  public static void installContextMenu(
      final SourceViewer sourceViewer, List actions) {
    // With no action bars, no global handlers are registered and Undo and Redo get no command ids.
    installContextMenu(sourceViewer, actions, null);
  }
  
  /**
   * Installs a default context menu for the given source viewer and with some optional custom actions.
   * 
   * @param sourceViewer Source viewer.
   * @param actions Custom actions.
   * @param actionBars Eclipse action bars. The default actions are registered there.
   */
  public static void installContextMenu(
      final SourceViewer sourceViewer, List actions, IActionBars actionBars) {

    final StyledText styledText = sourceViewer.getTextWidget();
    // The menu is created on the widget and attached to it, so it opens on a right click in the
    // text.
    MenuManager manager = new AuthorMenuManager("PopupMenu");
    Menu menu = manager.createContextMenu(styledText);
    styledText.setMenu(menu);
    
    // First of all, the Undo.
    final AbstractSchemaAction undoAction = new AbstractSchemaAction("Edit_Undo", null, Icons.UNDO) {
      @Override
      public void performAction() {
        sourceViewer.doOperation(ITextOperationTarget.UNDO);
      }
    };
    // Undo and Redo get workbench ids only when they will be registered as global handlers. Cut,
    // Copy, Paste and Select All always get ids.
    if (actionBars != null) {
      undoAction.setId(ActionFactory.UNDO.getId());
      undoAction.setActionDefinitionId("org.eclipse.ui.edit.undo");
    }

    // Then, the Redo.
    final AbstractSchemaAction redoAction = new AbstractSchemaAction("Edit_Redo", null, Icons.REDO) {
      @Override
      public void performAction() {
        sourceViewer.doOperation(ITextOperationTarget.REDO);
      }
    };
    if (actionBars != null) {
      redoAction.setId(ActionFactory.REDO.getId());
      redoAction.setActionDefinitionId("org.eclipse.ui.edit.redo");
    }

    // Then, the Cut action.
    final AbstractSchemaAction cutAction = new AbstractSchemaAction("Edit_Cut", null, Icons.CUT) {
      @Override
      public void performAction() {
        sourceViewer.doOperation(ITextOperationTarget.CUT);
      }
    };
    cutAction.setId(ActionFactory.CUT.getId());
    cutAction.setActionDefinitionId("org.eclipse.ui.edit.cut");
    
    // Copy.
    final AbstractSchemaAction copyAction = new AbstractSchemaAction("Edit_Copy", null, Icons.COPY) {
      @Override
      public void performAction() {
        sourceViewer.doOperation(ITextOperationTarget.COPY);
      }
    };
    copyAction.setId(ActionFactory.COPY.getId());
    copyAction.setActionDefinitionId("org.eclipse.ui.edit.copy");

    // Paste.
    final AbstractSchemaAction pasteAction = new AbstractSchemaAction("Edit_Paste", null, Icons.PASTE) {
      @Override
      public void performAction() {
        sourceViewer.doOperation(ITextOperationTarget.PASTE);
      }
    };
    pasteAction.setId(ActionFactory.PASTE.getId());
    pasteAction.setActionDefinitionId("org.eclipse.ui.edit.paste");

    // Select all.
    final AbstractSchemaAction selectAllAction = new AbstractSchemaAction("Select_all", null) {
      @Override
      public void performAction() {
        sourceViewer.doOperation(ITextOperationTarget.SELECT_ALL);
      }
    };
    selectAllAction.setId(ActionFactory.SELECT_ALL.getId());
    selectAllAction.setActionDefinitionId("org.eclipse.ui.edit.selectAll");

    // Add the custom actions, if any. A null entry adds a separator.
    if (actions != null && !actions.isEmpty()) {
      Iterator it = actions.iterator();
      while (it.hasNext()) {
        // Any non-null element that is not an IAction fails here with a ClassCastException.
        IAction action = (IAction)it.next();
        if (action == null) {
          manager.add(new Separator());
        } else {
          manager.add(action);
        }
      }
      manager.add(new Separator());
    }
    
    manager.add(undoAction);
    manager.add(redoAction);
    manager.add(new Separator());
    manager.add(cutAction);
    manager.add(copyAction);
    manager.add(pasteAction);
    manager.add(new Separator());
    manager.add(selectAllAction);

    SwtUtil.prepareMenu(manager);

    manager.addMenuListener(new IMenuListener() {
      public void menuAboutToShow(IMenuManager menuManager) {
        // Computed on every opening, so the states match the viewer at that moment. Copy needs
        // only a selection, Cut needs a selection and an editable viewer, Paste needs only an
        // editable viewer, and Select All stays as it is.
        boolean writable = sourceViewer.isEditable();
        boolean selection = styledText.getSelectionCount() != 0;
        undoAction.setEnabled(writable && sourceViewer.canDoOperation(ITextOperationTarget.UNDO));
        redoAction.setEnabled(writable && sourceViewer.canDoOperation(ITextOperationTarget.REDO));
        cutAction.setEnabled(selection && writable);
        copyAction.setEnabled(selection);
        pasteAction.setEnabled(writable);
      }
    });

    // Dispose the menu manager together with the widget.
    styledText.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent de) {
        // Ties the manager's lifetime to the widget, so it is released when the text widget is
        // disposed.
        manager.dispose();
      }
    });
    
    if (actionBars != null) {
      // The keys match the action ids set above, so the workbench's standard edit
      // commands run these same actions.
      actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
      actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
      actionBars.setGlobalActionHandler(ActionFactory.CUT.getId(), cutAction);
      actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyAction);
      actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), pasteAction);
      actionBars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), selectAllAction);
    }
  }
  
}
