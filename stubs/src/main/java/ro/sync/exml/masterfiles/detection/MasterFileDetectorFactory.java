// Stand-in for the absent core library: builds the main files detector over the resources a provider gives.
package ro.sync.exml.masterfiles.detection;

import java.net.URL;
import java.util.Iterator;

import ro.sync.basic.execution.StoppedByUserException;
import ro.sync.exml.editor.EditorManager;
import ro.sync.exml.masterfiles.detection.ui.DetectionResourcesProvider;
import ro.sync.exml.modules.types.MainFileDetectionType;
import ro.sync.io.ProgressTrackerInterface;

/**
 * Builds the main files detector over the resources the provider gives.
 */
public class MasterFileDetectorFactory {
  /** Gives the resources. */
  private final DetectionResourcesProvider provider;
  /** The editor manager, kept as given. */
  private final EditorManager editorManager;

  /**
   * @param provider Gives the resources.
   * @param editorManager The editor manager.
   */
  public MasterFileDetectorFactory(DetectionResourcesProvider provider, EditorManager editorManager) {
    this.provider = provider;
    this.editorManager = editorManager;
  }

  /**
   * Reads every resource the provider gives, telling the tracker.
   *
   * @param tracker The progress tracker.
   * @param type The detection type.
   * @return The detector, with the resources read.
   * @throws StoppedByUserException When the tracker was cancelled.
   */
  public MasterFileDetector createDetector(ProgressTrackerInterface tracker, MainFileDetectionType type)
      throws StoppedByUserException {
    MasterFileDetector detector = new MasterFileDetector(type);
    for (Iterator<URL> it = provider.iterateResources(tracker); it.hasNext();) {
      if (tracker.isCanceled()) {
        throw new StoppedByUserException("Detection stopped");
      }
      URL url = it.next();
      tracker.progress(url.toExternalForm());
      detector.addResource(url);
    }
    return detector;
  }
}
