// Stand-in for the absent core library: a proposed value that belongs to a named parent group.
package ro.sync.contentcompletion.xml;

/**
 * A value of a group; the selected values of one group are written as parent(a b).
 */
public class GroupableCIValue extends CIValue {

  /** The parent group name. */
  private final String parentName;

  /**
   * @param value The value.
   * @param parentName The parent group name.
   */
  public GroupableCIValue(String value, String parentName) {
    super(value);
    this.parentName = parentName;
  }

  /** @return The parent group name. */
  public String getParentName() {
    return parentName;
  }
}
