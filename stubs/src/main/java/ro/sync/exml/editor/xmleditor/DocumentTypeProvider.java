// Stand-in for the absent core library: finds the document type of an editor.
package ro.sync.exml.editor.xmleditor;

/**
 * Provider of document types.
 */
public class DocumentTypeProvider {

  /** Delay, in milliseconds, before the document types are refreshed after a change. */
  public static int refreshDelay = 1000;

  /**
   * The listeners told of document type changes.
   */
  private final java.util.List<DocumentTypeChangeListener> changeListeners =
      new java.util.concurrent.CopyOnWriteArrayList<DocumentTypeChangeListener>();

  /**
   * The listener told when the detection ends.
   */
  private DetectionListener detectionListener;

  /**
   * The detected document type, null when none was detected.
   */
  private ro.sync.exml.editor.DocumentTypeInfo documentTypeInfo;

  /**
   * Whether a detection ran.
   */
  private boolean detected;

  /**
   * The content completion context of the document.
   */
  private ro.sync.contentcompletion.xml.CompletionContext completionContext;

  public ro.sync.exml.editor.DocumentTypeInfo getDocumentTypeInfo() {
    return documentTypeInfo;
  }

  public void addDocumentTypeChangeListener(DocumentTypeChangeListener listener) {
    changeListeners.add(listener);
  }

  public void removeDocumentTypeChangeListener(DocumentTypeChangeListener listener) {
    changeListeners.remove(listener);
  }

  public boolean isDocumentTypeDetected() {
    return detected;
  }

  public void setDetectionListener(DetectionListener listener) {
    this.detectionListener = listener;
  }

  /**
   * Runs the detection: no document types are configured here, so none is found. The detection
   * listener is told that the detection ended.
   */
  public void startDetection() {
    documentTypeInfo = new ro.sync.exml.editor.DocumentTypeDetector().detect();
    detected = true;
    DetectionListener listener = detectionListener;
    if (listener != null) {
      listener.detectionTaskFinished();
    }
  }

  public ro.sync.contentcompletion.xml.CompletionContext getCompletionContext() {
    return completionContext;
  }
}
