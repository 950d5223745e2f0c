// Stand-in for the absent core library: the list of errors an errors popup shows (obfuscated core type).
package ro.sync.ui.f;

import java.util.ArrayList;
import java.util.List;

/**
 * The errors of a document, in document order.
 */
public class f {
  /** The errors. */
  protected final List<g> errors = new ArrayList<>();

  /**
   * @param index an index.
   * @return the error at it, or null.
   */
  public g t(int index) {
    return index >= 0 && index < errors.size() ? errors.get(index) : null;
  }

  /**
   * @param offset a document offset.
   * @return the errors that contain it.
   */
  public List<g> errorsAt(int offset) {
    List<g> result = new ArrayList<>();
    for (g e : errors) {
      if (e.r() <= offset && offset <= e.l()) {
        result.add(e);
      }
    }
    return result;
  }
}
