// Stand-in for the absent core library: the recognizer of ID declarations and references in a document.
package ro.sync.ecss.extensions.api.link;

/**
 * The recognizer of ID declarations and references in a document.
 */
public interface IDTypeRecognizer {

  boolean isIDTypeRecognitionAvailable();
}
