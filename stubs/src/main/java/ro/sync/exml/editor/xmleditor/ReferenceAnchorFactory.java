// Stand-in for the absent core library: reads the anchor part of a reference.
package ro.sync.exml.editor.xmleditor;

/**
 * Creates reference anchors.
 */
public class ReferenceAnchorFactory {

  private ReferenceAnchorFactory() {
  }

  /**
   * @param reference The reference.
   * @return The reference with its anchor, null when the reference has no anchor part (no anchor
   *         form is known here).
   */
  public static ReferenceAnchor createReferenceAnchor(String reference) {
    return null;
  }
}
