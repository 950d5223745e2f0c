/*
 * The editor manager of the plug-in: finds the open workbench editors for the core and for the
 * quick fixes. An editor is found by the location of its input (a workspace file, a URI input or
 * a URL input), so it is found even before its part is created; the part is created only when an
 * EditorComponent is asked to load it. The workbench is read on the display thread.
 */
package com.valtevik.editor.workspace.access;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.urlsupport.URLEditorInput;

import ro.sync.exml.editor.EditorComponent;
import ro.sync.exml.editor.EditorManager;
import ro.sync.exml.editor.IEditor;

/**
 * Finds the open editors of the workbench.
 */
public class EditorFactory extends EditorManager {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(EditorFactory.class.getName());

  /**
   * The shared instance.
   */
  private static EditorFactory instance;

  /**
   * @return The shared instance.
   */
  public static synchronized EditorFactory getInstance() {
    if (instance == null) {
      instance = new EditorFactory();
    }
    return instance;
  }

  /**
   * Finds the editor open on the location, in any workbench window.
   *
   * @param url The location, as a URL string.
   * @return The editor, or <code>null</code> if no editor is open on it.
   */
  @Override
  public EditorComponent findEditor(final String url) {
    final EditorComponent[] found = new EditorComponent[1];
    if (url != null && PlatformUI.isWorkbenchRunning()) {
      SwtUtil.syncExec(() -> {
        for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
          for (IWorkbenchPage page : window.getPages()) {
            for (IEditorReference reference : page.getEditorReferences()) {
              URL location = getLocation(reference);
              if (location != null && url.equals(location.toExternalForm())) {
                found[0] = new WorkbenchEditorComponent(reference);
                return;
              }
            }
          }
        }
      });
    }
    return found[0];
  }

  /**
   * @return The active editor of the active workbench window, or <code>null</code>.
   */
  @Override
  public EditorComponent getCurrentEditor() {
    final EditorComponent[] found = new EditorComponent[1];
    if (PlatformUI.isWorkbenchRunning()) {
      SwtUtil.syncExec(() -> {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = window != null ? window.getActivePage() : null;
        IEditorPart part = page != null ? page.getActiveEditor() : null;
        if (part != null) {
          IEditorReference reference = (IEditorReference) page.getReference(part);
          if (reference != null) {
            found[0] = new WorkbenchEditorComponent(reference);
          }
        }
      });
    }
    return found[0];
  }

  /**
   * @return The locations of the inputs of all open editors, in all workbench windows.
   */
  @Override
  public URL[] getAllOpenedURLs() {
    final List<URL> urls = new ArrayList<>();
    final Set<String> seen = new HashSet<>();
    if (PlatformUI.isWorkbenchRunning()) {
      SwtUtil.syncExec(() -> {
        for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
          for (IWorkbenchPage page : window.getPages()) {
            for (IEditorReference reference : page.getEditorReferences()) {
              URL location = getLocation(reference);
              // Compared by text: URL.equals may resolve host names.
              if (location != null && seen.add(location.toExternalForm())) {
                urls.add(location);
              }
            }
          }
        }
      });
    }
    return urls.toArray(new URL[0]);
  }

  /**
   * @param reference An editor reference.
   * @return The location of the editor's input, or <code>null</code>.
   */
  private static URL getLocation(IEditorReference reference) {
    try {
      IEditorInput input = reference.getEditorInput();
      if (input instanceof URLEditorInput) {
        return ((URLEditorInput) input).getURL();
      }
      if (input instanceof IFileEditorInput) {
        IFile file = ((IFileEditorInput) input).getFile();
        return file.getLocationURI() != null ? file.getLocationURI().toURL() : null;
      }
      if (input instanceof IURIEditorInput) {
        return ((IURIEditorInput) input).getURI().toURL();
      }
    } catch (PartInitException | MalformedURLException | IllegalArgumentException e) {
      logger.debug(e.getMessage(), e);
    }
    return null;
  }

  /**
   * An open editor of the workbench.
   */
  private static class WorkbenchEditorComponent implements EditorComponent {

    /**
     * The workbench's reference to the editor.
     */
    private final IEditorReference reference;

    /**
     * Constructor.
     *
     * @param reference The workbench's reference to the editor.
     */
    WorkbenchEditorComponent(IEditorReference reference) {
      this.reference = reference;
    }

    /**
     * @return The editor part, if it is one of the plug-in's editors.
     */
    @Override
    public IEditor getEditor(final boolean load) {
      final IEditorPart[] part = new IEditorPart[1];
      SwtUtil.syncExec(() -> part[0] = reference.getEditor(load));
      return part[0] instanceof IEditor ? (IEditor) part[0] : null;
    }
  }
}
