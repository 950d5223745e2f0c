// Stand-in for the absent core library: receives an offset in the text of a document (where an insertion ended, ...).
package ro.sync.exml.editor.xmltext;

/**
 * Receives an offset in the text of a document.
 */
public interface OffsetHandler {

  /**
   * @param offset The offset.
   */
  void handleOffset(int offset);
}
