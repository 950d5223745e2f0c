// Stand-in for the absent core library: validation problem dpi.
package ro.sync.exml.validate;

import java.util.ArrayList;
import java.util.List;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.quickfix.IQuickFix;

/**
 * Validation problem dpi: a validation problem with the quick fixes the validator offers for it.
 */
public class ValidationProblemDPI extends DocumentPositionedInfo {

  /**
   * The quick fixes of the problem.
   */
  private final List<IQuickFix> quickFixes = new ArrayList<>();

  /**
   * @param severity The severity.
   * @param message The message.
   */
  public ValidationProblemDPI(int severity, String message) {
    super(severity, message);
  }

  /**
   * @return The quick fixes of the problem.
   */
  public List<IQuickFix> getQuickFixes() {
    return quickFixes;
  }

  /**
   * Forgets the quick fixes of the problem.
   */
  public void clearQuickFixes() {
    quickFixes.clear();
  }
}
