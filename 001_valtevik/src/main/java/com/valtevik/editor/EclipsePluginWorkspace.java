/*
 * The plugin workspace of the Eclipse plug-in, created by EditorPlugin.start and installed with
 * PluginWorkspaceProvider.setPluginWorkspace. It gives the core the current editor of the main
 * editing area (0) or of the DITA Maps Manager (1), and tells the editor change listeners when
 * editors open and close in the workbench.
 */
package com.valtevik.editor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.view.DITAMapsManagerView;

import ro.sync.exml.workspace.api.PluginWorkspace;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.listeners.WSEditorChangeListener;

/**
 * The plugin workspace inside Eclipse.
 */
public class EclipsePluginWorkspace implements PluginWorkspace {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(EclipsePluginWorkspace.class.getName());

  /**
   * The editor change listeners of the main editing area.
   */
  private final List<WSEditorChangeListener> editorChangeListeners = new CopyOnWriteArrayList<WSEditorChangeListener>();

  /**
   * The editor change listeners of the DITA Maps Manager.
   */
  private final List<WSEditorChangeListener> ditaMapChangeListeners = new CopyOnWriteArrayList<WSEditorChangeListener>();

  /**
   * <code>true</code> once the part listener is installed.
   */
  private boolean partListenerInstalled = false;

  /**
   * @see ro.sync.exml.workspace.api.PluginWorkspace#getCurrentEditorAccess(int)
   */
  @Override
  public WSEditor getCurrentEditorAccess(final int editingArea) {
    final WSEditor[] result = new WSEditor[1];
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        IWorkbenchWindow window = EditorPlugin.getActiveWorkbenchWindow();
        if (window == null || window.getActivePage() == null) {
          return;
        }
        if (editingArea == 0) {
          IEditorPart editor = window.getActivePage().getActiveEditor();
          if (editor instanceof WSEditor) {
            result[0] = (WSEditor) editor;
          }
        } else {
          IViewPart view = window.getActivePage().findView(DITAMapsManagerView.getViewID());
          if (view instanceof DITAMapsManagerView) {
            result[0] = ((DITAMapsManagerView) view).getDitaMapEditorPage();
          }
        }
      }
    });
    return result[0];
  }

  /**
   * @see ro.sync.exml.workspace.api.PluginWorkspace#addEditorChangeListener(ro.sync.exml.workspace.api.listeners.WSEditorChangeListener, int)
   */
  @Override
  public void addEditorChangeListener(WSEditorChangeListener listener, int editingArea) {
    if (editingArea == 0) {
      editorChangeListeners.add(listener);
      installPartListener();
    } else {
      ditaMapChangeListeners.add(listener);
    }
  }

  /**
   * @return The editor change listeners of the main editing area.
   */
  public List<WSEditorChangeListener> getEditorChangeListeners() {
    return editorChangeListeners;
  }

  /**
   * @return The editor change listeners of the DITA Maps Manager.
   */
  public List<WSEditorChangeListener> getDitaMapChangeListeners() {
    return ditaMapChangeListeners;
  }

  /**
   * Listens to the editors of the active window, to tell the listeners when one opens or closes.
   */
  private synchronized void installPartListener() {
    if (partListenerInstalled) {
      return;
    }
    partListenerInstalled = true;
    SwtUtil.asyncExec(new Runnable() {
      @Override
      public void run() {
        IWorkbenchWindow window = EditorPlugin.getActiveWorkbenchWindow();
        if (window == null) {
          logger.warn("No workbench window, editor changes are not reported.");
          return;
        }
        window.getPartService().addPartListener(new IPartListener2() {
          @Override
          public void partOpened(IWorkbenchPartReference ref) {
            Object part = ref.getPart(false);
            if (part instanceof WSEditor && ((WSEditor) part).getEditorLocation() != null) {
              for (WSEditorChangeListener l : editorChangeListeners) {
                l.editorOpened(((WSEditor) part).getEditorLocation());
              }
            }
          }

          @Override
          public void partClosed(IWorkbenchPartReference ref) {
            Object part = ref.getPart(false);
            if (part instanceof WSEditor && ((WSEditor) part).getEditorLocation() != null) {
              for (WSEditorChangeListener l : editorChangeListeners) {
                l.editorClosed(((WSEditor) part).getEditorLocation());
              }
            }
          }
        });
      }
    });
  }

  /**
   * @param location The location of an editor.
   * @return The open editor of the main editing area with that location, or <code>null</code>.
   */
  public WSEditor getEditorAccess(java.net.URL location) {
    return getEditorAccess(location, 0);
  }

  /**
   * @param location The location of an editor.
   * @param editingArea 0 for the main editing area, 1 for the DITA Maps Manager.
   * @return The open editor of that area with that location, or <code>null</code>.
   */
  public WSEditor getEditorAccess(final java.net.URL location, final int editingArea) {
    if (location == null) {
      return null;
    }
    final WSEditor[] result = new WSEditor[1];
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        IWorkbenchWindow window = EditorPlugin.getActiveWorkbenchWindow();
        if (window == null || window.getActivePage() == null) {
          return;
        }
        if (editingArea == 0) {
          for (org.eclipse.ui.IEditorReference ref : window.getActivePage().getEditorReferences()) {
            IEditorPart editor = ref.getEditor(false);
            if (editor instanceof WSEditor && ((WSEditor) editor).getEditorLocation() != null
                && location.toExternalForm().equals(((WSEditor) editor).getEditorLocation().toExternalForm())) {
              result[0] = (WSEditor) editor;
              return;
            }
          }
        } else {
          IViewPart view = window.getActivePage().findView(DITAMapsManagerView.getViewID());
          if (view instanceof DITAMapsManagerView) {
            WSEditor mapEditor = ((DITAMapsManagerView) view).getDitaMapEditorPage();
            if (mapEditor != null && mapEditor.getEditorLocation() != null
                && location.toExternalForm().equals(mapEditor.getEditorLocation().toExternalForm())) {
              result[0] = mapEditor;
            }
          }
        }
      }
    });
    return result[0];
  }
}
