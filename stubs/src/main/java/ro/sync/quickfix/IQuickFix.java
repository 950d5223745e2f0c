// Stand-in for the absent core library: a quick fix.
package ro.sync.quickfix;

public interface IQuickFix {

  /**
   * @return The identifier of the fix.
   */
  String getFixId();

  /**
   * @return the type of the fix; 0 by default.
   */
  default int getQuickFixType() {
    return 0;
  }
}
