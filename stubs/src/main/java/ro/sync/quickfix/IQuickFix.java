// Stand-in for the absent core library: a quick fix.
package ro.sync.quickfix;

public interface IQuickFix {

  /**
   * @return The identifier of the fix.
   */
  String getFixId();
}
