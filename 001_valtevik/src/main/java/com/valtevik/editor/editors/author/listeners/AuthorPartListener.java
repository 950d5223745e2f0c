/*
 * Part listener installed by EditorPlugin.start on the active window: when usage tracking is on,
 * it records each activation of one of the plug-in's editors, as EditorPlugin does for its views.
 */
package com.valtevik.editor.editors.author.listeners;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;

import ro.sync.usage.UsageTracker;

/**
 * Records the activation of the plug-in's editors.
 */
public class AuthorPartListener implements IPartListener2 {

  /**
   * Starts listening to the parts of the service.
   *
   * @param partService The part service of a workbench window.
   */
  public void install(IPartService partService) {
    partService.addPartListener(this);
  }

  /**
   * @see org.eclipse.ui.IPartListener2#partActivated(org.eclipse.ui.IWorkbenchPartReference)
   */
  @Override
  public void partActivated(IWorkbenchPartReference partRef) {
    IWorkbenchPart part = partRef.getPart(false);
    if (part instanceof IEditorPart && UsageTracker.isEnabled()
        && partRef.getId() != null && partRef.getId().startsWith("com.valtevik.")) {
      UsageTracker.getInstance().track("EDITOR_ACTIVATED/" + partRef.getId());
    }
  }
}
