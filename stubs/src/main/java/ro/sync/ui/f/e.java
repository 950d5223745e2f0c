// Stand-in for the absent core library: a validation error with severity and quick fixes (obfuscated core type).
package ro.sync.ui.f;

import java.util.ArrayList;
import java.util.List;

import ro.sync.quickfix.IQuickFix;

/**
 * A validation error.
 */
public class e extends g {
  /** The severity: 0 info, 1 warning, 2 error. */
  private final int severity;
  /** The quick fixes. */
  private final List<IQuickFix> quickFixes = new ArrayList<>();

  /**
   * @param start start offset.
   * @param end end offset.
   * @param message message.
   * @param severity severity.
   */
  public e(int start, int end, String message, int severity) {
    super(start, end, message);
    this.severity = severity;
  }

  /** @return true if the error has a range in the document. */
  public boolean k() {
    return r() >= 0 && l() >= r();
  }

  /** @return the severity. */
  public int x() {
    return severity;
  }

  /** @return the end offset. */
  public int v() {
    return l();
  }

  /** @return the quick fixes. */
  public List<IQuickFix> y() {
    return quickFixes;
  }
}
