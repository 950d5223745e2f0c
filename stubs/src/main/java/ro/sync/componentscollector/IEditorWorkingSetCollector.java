// Stand-in for the absent core library: collects the components of an edited document and its modules.
package ro.sync.componentscollector;

import java.net.URL;

/**
 * Collects the components of an edited document and of the documents it includes.
 *
 * @param <E> The type of the documents read.
 * @param <C> The type of the components found.
 */
public interface IEditorWorkingSetCollector<E, C> {

  /**
   * @param listener Told when the components change.
   */
  void addCollectorListener(CollectorListener listener);

  /**
   * @param listener No longer told.
   */
  void removeCollectorListener(CollectorListener listener);

  /**
   * @return The location of the edited document, null when unknown.
   */
  URL getEditedFileURL();
}
