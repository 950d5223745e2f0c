// Stand-in for the absent core library: told when the detection of the document type of an editor ends.
package ro.sync.exml.editor.xmleditor;

/**
 * Told when the document type detection ends.
 */
public interface DetectionListener {

  /**
   * The detection ended.
   */
  void detectionTaskFinished();
}
