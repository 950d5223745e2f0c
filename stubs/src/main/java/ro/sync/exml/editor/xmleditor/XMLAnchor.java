// Stand-in for the absent core library: an anchor in an XML document.
package ro.sync.exml.editor.xmleditor;

/**
 * An anchor in an XML document.
 */
public class XMLAnchor extends ro.sync.exml.editor.Anchor {

  /** The offset. */
  private final int offset;

  /**
   * @param offset The offset.
   */
  public XMLAnchor(int offset) {
    this.offset = offset;
  }

  /**
   * @return The offset.
   */
  public int getOffset() {
    return offset;
  }
}
