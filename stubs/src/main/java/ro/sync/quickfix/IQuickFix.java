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

  /**
   * @return the text shown for the fix; its ID by default.
   */
  default String getDescription() {
    return getFixId();
  }

  /**
   * @return the documentation of the fix, null if none.
   */
  default String getDocumentation() {
    return null;
  }

  /**
   * Applies the fix.
   * @param context what the fix works on, may be null.
   */
  default void perform(Object context) {
  }
}
