// Stand-in for the absent core library: an allowed value of a profiling attribute.
package ro.sync.ecss.conditions;

public class ProfileConditionValuePO {
  private final String composeValue;
  private final String description;

  public ProfileConditionValuePO(String composeValue, String description) {
    this.composeValue = composeValue;
    this.description = description;
  }

  public String getComposeValue() { return composeValue; }
  public String getDescription() { return description; }
}
