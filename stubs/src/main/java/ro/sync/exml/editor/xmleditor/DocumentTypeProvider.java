// Stand-in for the absent core library: finds the document type of an editor.
package ro.sync.exml.editor.xmleditor;

/**
 * Provider of document types.
 */
public class DocumentTypeProvider {

  /** The editor the provider serves, may be null. */
  private Object editor;

  /**
   * A provider with no editor.
   */
  public DocumentTypeProvider() {
  }

  /**
   * @param editor The editor the provider serves.
   */
  public DocumentTypeProvider(Object editor) {
    this.editor = editor;
  }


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
   * Starts the detection of the document type.
   */
  public void start() {
    startDetection();
  }

  /**
   * Releases the provider; the detection stops.
   */
  public void dispose() {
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

  /**
   * The presentation of the text that the document type styles, refreshed when its options change.
   */
  public interface TextPresentation {

    /**
     * Styles the text again.
     */
    void refresh();
  }

  /**
   * The presentation of the text, or <code>null</code>.
   */
  private TextPresentation textPresentation;

  /**
   * @return The presentation of the text, or <code>null</code> when none is installed.
   */
  public TextPresentation getTextPresentation() {
    return textPresentation;
  }

  /**
   * @param textPresentation The presentation of the text.
   */
  public void setTextPresentation(TextPresentation textPresentation) {
    this.textPresentation = textPresentation;
  }


  public void addDocumentTypeListener(ro.sync.exml.editor.xmleditor.DocumentTypeListener arg0) {
    documentTypeListeners.add(arg0);
  }

  /** The document type listeners. */
  private final java.util.List<ro.sync.exml.editor.xmleditor.DocumentTypeListener> documentTypeListeners =
      new java.util.concurrent.CopyOnWriteArrayList<>();

  /** The schema manager listeners. */
  private final java.util.List<ro.sync.contentcompletion.SchemaManagerListener> schemaManagerListeners =
      new java.util.concurrent.CopyOnWriteArrayList<>();

  public void updateDocumentType() {
  }

  public void normalizeFormatElements() {
  }

  public void structureLearned() {
  }

  public ro.sync.contentcompletion.xml.XMLSchemaManager getSchemaManager() {
    return null;
  }

  public void reloadSchema(boolean arg0) {
  }

  public org.xml.sax.EntityResolver getEntityResolver() {
    return null;
  }

  public void useForNewDocument(ro.sync.contentcompletion.xml.CompletionContext arg0, Object arg1) {
    completionContext = arg0;
  }

  public void useForNewXMLDocument(ro.sync.contentcompletion.xml.CompletionContext arg0, Object arg1) {
    completionContext = arg0;
  }

  public void useLearnedSchema(ro.sync.contentcompletion.xml.CompletionContext arg0) {
    completionContext = arg0;
  }

  public void addSchemaManagerListener(ro.sync.contentcompletion.SchemaManagerListener arg0) {
    schemaManagerListeners.add(arg0);
  }

  public void useAsDTDSchemaManager(ro.sync.contentcompletion.xml.CompletionContext arg0) {
  }

  public void useDetectedSchema(boolean arg0) {
  }

  public void removeDocumentTypeListener(ro.sync.exml.editor.xmleditor.DocumentTypeListener arg0) {
    documentTypeListeners.remove(arg0);
  }

  public void installSchemaManager(ro.sync.contentcompletion.xml.CompletionContext arg0) {
    completionContext = arg0;
  }

  public void loadDescriptor(ro.sync.document.Descriptor arg0, boolean arg1) {
  }

  /**
   * @return The schema context of the document, for choosing element names; null when no schema
   *         was loaded.
   */
  public Object getSchemaContext() {
    return null;
  }

  /** Forgets the document type detected for the last document loaded; nothing is kept by the stand-in. */
  public void reset() {
  }
}
