/*
 * Selection listener added by EditorPlugin.start to the active window: it keeps the workbench
 * selection that the context actions (commands run on the selected resources) act on.
 */
package com.valtevik.editor.editors.actions;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Keeps the current workbench selection for the context actions.
 */
public class ContextActionsSelectionListener implements ISelectionListener {

  /**
   * The shared instance.
   */
  private static final ContextActionsSelectionListener INSTANCE = new ContextActionsSelectionListener();

  /**
   * The current selection, <code>null</code> before the first change.
   */
  private volatile ISelection selection;

  /**
   * @return The shared instance.
   */
  public static ContextActionsSelectionListener getInstance() {
    return INSTANCE;
  }

  /**
   * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
   */
  @Override
  public void selectionChanged(IWorkbenchPart part, ISelection newSelection) {
    this.selection = newSelection;
  }

  /**
   * @return The current selection, <code>null</code> before the first change.
   */
  public ISelection getSelection() {
    return selection;
  }
}
