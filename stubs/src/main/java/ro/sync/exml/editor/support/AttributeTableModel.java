// Stand-in for the absent core library: the model behind an attributes table; it hosts the panel.
package ro.sync.exml.editor.support;

import ro.sync.exml.editor.attributes.AttributesHost;

/**
 * The model of an attributes table; keeps whether the panel follows the caret.
 */
public class AttributeTableModel implements AttributesHost {

  /** true to follow the caret. */
  private boolean followCaretMove = true;

  @Override
  public void setFollowCaretMove(boolean follow) {
    this.followCaretMove = follow;
  }

  /** @return true when the panel follows the caret. */
  public boolean isFollowCaretMove() {
    return followCaretMove;
  }
}
