// Stand-in for the absent core library: the working set collector of an editor.
package ro.sync.exml.editor.workingset;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.componentscollector.CollectorListener;
import ro.sync.componentscollector.IEditorWorkingSetCollector;
import ro.sync.componentscollector.entries.CollectedComponent;
import ro.sync.componentscollector.entries.CollectedEntry;

/**
 * The working set collector of an editor: it keeps its listeners, the handler that gives it the
 * documents, the workspace access and the location of the edited document.
 */
public class EditorWorkingSetCollector implements IEditorWorkingSetCollector<CollectedEntry, CollectedComponent> {

  /**
   * The listeners.
   */
  private final List<CollectorListener> listeners = new CopyOnWriteArrayList<CollectorListener>();

  /**
   * <code>true</code> to read the working copies of the documents.
   */
  private final boolean useWorkingCopies;

  /**
   * The handler that gives the documents.
   */
  private final Object handler;

  /**
   * The workspace access.
   */
  private Object workspaceAccess;

  /**
   * The location of the edited document.
   */
  private URL editedFileURL;

  /**
   * Constructor.
   *
   * @param useWorkingCopies <code>true</code> to read the working copies of the documents.
   * @param handler The handler that gives the documents.
   */
  public EditorWorkingSetCollector(boolean useWorkingCopies, Object handler) {
    this.useWorkingCopies = useWorkingCopies;
    this.handler = handler;
  }

  /**
   * @param workspaceAccess The workspace access.
   */
  public void setWorkspaceAccess(Object workspaceAccess) {
    this.workspaceAccess = workspaceAccess;
  }

  @Override
  public URL getEditedFileURL() {
    return editedFileURL;
  }

  @Override
  public void addCollectorListener(CollectorListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeCollectorListener(CollectorListener listener) {
    listeners.remove(listener);
  }
}
