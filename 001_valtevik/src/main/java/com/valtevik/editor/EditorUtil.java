/*
 * Static helpers that give the plug-in's editors and views what the core needs from the editing
 * environment. getEditorContext gives the one editor context that the plug-in hands to the core
 * when it builds editors outside the workbench editors, such as the adapter that lets the
 * Transformation Scenarios view work on a document that no XML editor holds.
 */
package com.valtevik.editor;

import ro.sync.exml.editor.context.EditorContext;

/**
 * Editor helpers.
 */
public class EditorUtil {

  /**
   * The editor context shared by the plug-in.
   */
  private static EditorContext editorContext;

  /**
   * Utility class, no instances.
   */
  private EditorUtil() {
  }

  /**
   * Get the editor context of the plug-in, created on first use.
   * 
   * @return The editor context.
   */
  public static synchronized EditorContext getEditorContext() {
    if (editorContext == null) {
      editorContext = new EditorContext();
    }
    return editorContext;
  }

  /**
   * Refreshes the resource navigator views (Project Explorer and the other common navigators) of
   * all workbench windows, so that they show the resources as they now are. Must be called on the
   * display thread.
   */
  public static void refreshViews() {
    if (org.eclipse.ui.PlatformUI.isWorkbenchRunning()) {
      for (org.eclipse.ui.IWorkbenchWindow window : org.eclipse.ui.PlatformUI.getWorkbench().getWorkbenchWindows()) {
        for (org.eclipse.ui.IWorkbenchPage page : window.getPages()) {
          for (org.eclipse.ui.IViewReference reference : page.getViewReferences()) {
            org.eclipse.ui.IViewPart view = reference.getView(false);
            if (view instanceof org.eclipse.ui.navigator.CommonNavigator) {
              ((org.eclipse.ui.navigator.CommonNavigator) view).getCommonViewer().refresh();
            }
          }
        }
      }
    }
  }
}
