// Stand-in for the absent core library: the context of a reference action: the link under the caret (obfuscated core type).
package ro.sync.exml.editor.hb;

/**
 * The context of a reference action.
 */
public class m {
  /** The link value under the caret, or null. */
  private final String linkValue;

  /** @param linkValue the link value, or null. */
  public m(String linkValue) {
    this.linkValue = linkValue;
  }

  /** @return the link value, or null. */
  public String getLinkValue() {
    return linkValue;
  }
}
