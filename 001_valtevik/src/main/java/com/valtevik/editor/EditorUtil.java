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
   * The shared instance, handed to the visual editor support classes.
   */
  private static final EditorUtil DEFAULT = new EditorUtil();

  /**
   * @return The shared instance.
   */
  public static EditorUtil getDefault() {
    return DEFAULT;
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
   * Prepares the open editors before their files are read from disk (for example by a search over
   * the opened files): the modified editors are saved, the DITA map editor first, asking the user
   * first when so requested. Must be called on the display thread.
   *
   * @param ditaEditor The DITA map editor, <code>null</code> if none.
   * @param editorManager The editor manager of the plug-in.
   * @param ask <code>true</code> to ask the user before saving.
   */
  public static void prepareEditor(com.valtevik.editor.editors.dita.DitaEditor ditaEditor,
      ro.sync.exml.editor.EditorManager editorManager, boolean ask) {
    if (ditaEditor != null && !ditaEditor.isDisposed()) {
      ditaEditor.saveIfModified(ask, false);
    }
    if (org.eclipse.ui.PlatformUI.isWorkbenchRunning()) {
      org.eclipse.ui.PlatformUI.getWorkbench().saveAllEditors(ask);
    }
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

  /**
   * The saver shared by the editors.
   */
  private static final ro.sync.exml.editor.save.FileSaver FILE_SAVER = new ro.sync.exml.editor.save.FileSaver();

  /**
   * @return The saver shared by the editors.
   */
  public static ro.sync.exml.editor.save.FileSaver getFileSaver() {
    return FILE_SAVER;
  }
}
