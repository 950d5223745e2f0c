/*
 * The editing actions of the DITA map editor: cut, copy, paste, delete, undo, redo and refresh.
 * The host view puts them in its menu and tool bar and installs them as the workbench's global
 * handlers. Each action calls the editor, and updateActions enables them from the editor's state.
 */
package com.valtevik.editor.editors.dita;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * The actions of a DITA map editor.
 */
public class DitaMapActionsProvider {

  /**
   * Translator for the action texts.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * The editor the actions work on.
   */
  private final DitaEditor editor;

  /**
   * The cut action.
   */
  private final IAction cutAction;

  /**
   * The copy action.
   */
  private final IAction copyAction;

  /**
   * The paste action.
   */
  private final IAction pasteAction;

  /**
   * The delete action.
   */
  private final IAction deleteAction;

  /**
   * The undo action.
   */
  private final IAction undoAction;

  /**
   * The redo action.
   */
  private final IAction redoAction;

  /**
   * The refresh action.
   */
  private final IAction refreshAction;

  /**
   * Constructor.
   * 
   * @param editor The editor the actions work on.
   */
  public DitaMapActionsProvider(DitaEditor editor) {
    this.editor = editor;
    cutAction = createAction("Edit_Cut", ISharedImages.IMG_TOOL_CUT, editor::cutSelection);
    copyAction = createAction("Edit_Copy", ISharedImages.IMG_TOOL_COPY, editor::copySelection);
    pasteAction = createAction("Edit_Paste", ISharedImages.IMG_TOOL_PASTE, editor::paste);
    deleteAction = createAction("Edit_Delete", ISharedImages.IMG_TOOL_DELETE, editor::deleteSelection);
    undoAction = createAction("Edit_Undo", ISharedImages.IMG_TOOL_UNDO, editor::undo);
    redoAction = createAction("Edit_Redo", ISharedImages.IMG_TOOL_REDO, editor::redo);
    refreshAction = createAction("Refresh", null, editor::refresh);
  }

  /**
   * Creates an action that runs an editor command and then updates the actions.
   */
  private IAction createAction(String key, String sharedImage, Runnable command) {
    Action action = new Action(messages.getString(key)) {
      @Override
      public void run() {
        command.run();
        updateActions();
      }
    };
    if (sharedImage != null && PlatformUI.isWorkbenchRunning()) {
      action.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(sharedImage));
    }
    return action;
  }

  /**
   * Enables the actions from the state of the editor.
   */
  void updateActions() {
    boolean selection = editor.hasSelection();
    cutAction.setEnabled(selection);
    copyAction.setEnabled(selection);
    deleteAction.setEnabled(selection);
    pasteAction.setEnabled(editor.canPaste());
    undoAction.setEnabled(editor.canUndo());
    redoAction.setEnabled(editor.canRedo());
    refreshAction.setEnabled(editor.hasMap());
  }

  /**
   * Put the actions in a menu.
   * 
   * @param menuManager The menu.
   */
  public void contributeToMenu(IMenuManager menuManager) {
    menuManager.add(undoAction);
    menuManager.add(redoAction);
    menuManager.add(new Separator());
    menuManager.add(cutAction);
    menuManager.add(copyAction);
    menuManager.add(pasteAction);
    menuManager.add(deleteAction);
    menuManager.add(new Separator());
    menuManager.add(refreshAction);
  }

  /**
   * Put the actions used most in a tool bar.
   * 
   * @param toolBarManager The tool bar.
   */
  public void contributeToToolBar(IToolBarManager toolBarManager) {
    toolBarManager.add(undoAction);
    toolBarManager.add(redoAction);
    toolBarManager.add(refreshAction);
  }

  /**
   * @return The cut action.
   */
  public IAction getCutAction() {
    return cutAction;
  }

  /**
   * @return The copy action.
   */
  public IAction getCopyAction() {
    return copyAction;
  }

  /**
   * @return The paste action.
   */
  public IAction getPasteAction() {
    return pasteAction;
  }

  /**
   * @return The delete action.
   */
  public IAction getDeleteAction() {
    return deleteAction;
  }

  /**
   * @return The undo action.
   */
  public IAction getUndoAction() {
    return undoAction;
  }

  /**
   * @return The redo action.
   */
  public IAction getRedoAction() {
    return redoAction;
  }

  /**
   * @return The refresh action.
   */
  public IAction getRefreshAction() {
    return refreshAction;
  }
}
