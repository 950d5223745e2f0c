// Stand-in for the absent core library: told when an error is selected in an errors view (obfuscated core type).
package ro.sync.ui.f;

/**
 * Error selection listener.
 */
public interface s {
  /**
   * @param position the index of the selected error, -1 for none.
   * @param start the selection start.
   * @param isStart the selection starts.
   * @param isEnd the selection ended.
   */
  void b(int position, int start, boolean isStart, boolean isEnd);
}
