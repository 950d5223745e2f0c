// Stand-in for the absent core library: an editor whose document transformation scenarios run on.
package ro.sync.exml.editor.xmleditor;

import java.io.IOException;
import java.net.URL;

import javax.xml.transform.stream.StreamSource;

import ro.sync.basic.io.NonCloseableReader;
import ro.sync.basic.util.concurrent.Semaphore;
import ro.sync.exml.editor.StatusInfo;
import ro.sync.exml.editor.persistance.DocumentTypePO;

/**
 * A transformable editor.
 */
public interface TransformableEditor {
  /** @return <code>true</code> for a document not saved yet. */
  boolean isNewDocument();
  /**
   * @param location The location of the input.
   * @return The input source.
   * @throws IOException If the input cannot be opened.
   */
  StreamSource createXMLSource(URL location) throws IOException;
  /** @return The scenario type a new scenario gets. */
  String getDefaultScenarioType();
  /** @return The transformation assistant. */
  TransformationAssistant getTransformationAssistant();
  /** @return The semaphore held while an operation runs. */
  Semaphore getOperationInProgressSemaphore();
  /** @param status The status to show. */
  void setStatus(StatusInfo status);
  /** @return The location of the document. */
  URL getEditorLocation();
  /** @return A reader of the document. */
  NonCloseableReader createReader();
  /** @return The document type, may be <code>null</code>. */
  DocumentTypePO getDocumentType();
  /**
   * Asks the user for the file a transformation writes to.
   *
   * @return The file, <code>null</code> if none was chosen.
   */
  default java.io.File promptForOutputFile() {
    return null;
  }
  /**
   * Shows that scenarios run.
   *
   * @param scenarios The scenarios.
   * @param progressListener The listener of the run, may be <code>null</code>.
   */
  default void showInProgress(java.util.List<ro.sync.exml.editor.xmleditor.transform.Scenario> scenarios,
      ProgressListener progressListener) {
  }
}
