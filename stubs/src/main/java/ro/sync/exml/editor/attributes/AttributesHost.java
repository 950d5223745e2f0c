// Stand-in for the absent core library: what hosts an attributes panel (follows the caret or not).
package ro.sync.exml.editor.attributes;

/**
 * The host of an attributes panel.
 */
public interface AttributesHost {
  /** @param follow true to show the attributes of the element at the caret as it moves. */
  void setFollowCaretMove(boolean follow);
}
