// Stand-in for the absent core library: a reference target inside an editor (obfuscated core type).
package ro.sync.exml.editor.xmleditor.j;

import ro.sync.exml.editor.hb.g;

/**
 * A target in an editor, with its offset.
 */
public class d extends g {
  /** The offset. */
  private final int offset;

  /**
   * @param systemId the document.
   * @param id the ID.
   * @param offset the offset.
   */
  public d(String systemId, String id, int offset) {
    super(systemId, id);
    this.offset = offset;
  }

  /** @return the offset. */
  public int getOffset() {
    return offset;
  }
}
