// Stand-in for the absent core library: reads the anchor part of a reference.
package ro.sync.exml.editor.xmleditor;

import ro.sync.exml.editor.DefaultAnchor;

/**
 * Reads the anchor part of a reference: "path#offset" gives an anchor at that offset.
 */
public class ReferenceAnchorParser {

  /**
   * @param reference The reference.
   * @return The location and its anchor, or <code>null</code> when the reference has no
   * offset anchor.
   */
  public static ReferenceAnchor parse(String reference) {
    if (reference == null) {
      return null;
    }
    int hash = reference.lastIndexOf('#');
    if (hash < 0) {
      return null;
    }
    try {
      int offset = Integer.parseInt(reference.substring(hash + 1).trim());
      return new ReferenceAnchor(reference.substring(0, hash), new DefaultAnchor(offset));
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
