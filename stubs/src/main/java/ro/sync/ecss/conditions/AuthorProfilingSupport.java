// Stand-in for the absent core library: the profiling (conditional text) state of a visual editor.
package ro.sync.ecss.conditions;

/**
 * The profiling state of an editor: by default no profiling is applied.
 */
public class AuthorProfilingSupport {

  /**
   * The conditions set applied, null for none.
   */
  private ProfileConditionsSetInfoPO appliedProfileConditions;

  /**
   * @return <code>true</code> when a conditions set is applied.
   */
  public boolean isProfilingApplied() {
    return appliedProfileConditions != null;
  }

  /**
   * @return The conditions set applied, null for none.
   */
  public ProfileConditionsSetInfoPO getAppliedProfileConditions() {
    return appliedProfileConditions;
  }

  /**
   * @param conditions The conditions set applied, null for none.
   */
  public void setAppliedProfileConditions(ProfileConditionsSetInfoPO conditions) {
    this.appliedProfileConditions = conditions;
  }
}
