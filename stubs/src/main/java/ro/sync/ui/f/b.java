// Stand-in for the absent core library: the errors view of an editor (obfuscated core type).
package ro.sync.ui.f;

import java.util.List;

/**
 * The errors of an editor, replaced after each validation.
 */
public class b extends f {
  /** The kind. */
  private q kind;
  /** A validation is running. */
  private boolean validating;

  /** @param kind the kind of errors shown. */
  public void p(q kind) {
    this.kind = kind;
  }

  /** @return the kind. */
  public q getKind() {
    return kind;
  }

  /**
   * Replaces the errors.
   * @param newErrors the errors.
   * @param lineStart first validated line.
   * @param lineEnd last validated line.
   */
  public void mb(List<? extends g> newErrors, int lineStart, int lineEnd) {
    errors.clear();
    errors.addAll(newErrors);
    validating = false;
  }

  /** A validation started. */
  public void w() {
    validating = true;
  }

  /** @return true while a validation runs. */
  public boolean isValidating() {
    return validating;
  }
}
