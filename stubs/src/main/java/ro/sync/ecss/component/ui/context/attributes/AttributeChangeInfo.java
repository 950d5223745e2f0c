// Stand-in for the absent core library: the tracked change made on an attribute.
package ro.sync.ecss.component.ui.context.attributes;

/**
 * The tracked change of an attribute, if any.
 */
public class AttributeChangeInfo {

  /** The tracked change, null when none. */
  private final Object change;

  /**
   * @param change The tracked change, null when none.
   */
  public AttributeChangeInfo(Object change) {
    this.change = change;
  }

  /** @return true when there is a tracked change. */
  public boolean hasChange() {
    return change != null;
  }

  /** @return The tracked change, null when none. */
  public Object getChange() {
    return change;
  }
}
