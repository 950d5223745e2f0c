// Stand-in for the absent core library: a named set of profiling conditions.
package ro.sync.ecss.conditions;

/**
 * A named set of profiling conditions.
 */
public class ProfileConditionsSetInfoPO {

  /**
   * The name of the set.
   */
  private String conditionSetName;

  /**
   * @return The name of the set.
   */
  public String getConditionSetName() {
    return conditionSetName;
  }

  /**
   * @param conditionSetName The name of the set.
   */
  public void setConditionSetName(String conditionSetName) {
    this.conditionSetName = conditionSetName;
  }
}
