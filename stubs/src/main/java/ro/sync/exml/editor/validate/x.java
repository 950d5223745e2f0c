// Stand-in for the absent core library: shows the problems found by validation (obfuscated core type).
package ro.sync.exml.editor.validate;

import java.util.List;

import ro.sync.document.DocumentPositionedInfo;

/**
 * Shows validation problems.
 */
public interface x {
  /**
   * @param problems the problems.
   * @param lineStart first validated line.
   * @param lineEnd last validated line.
   */
  void updateErrors(List<DocumentPositionedInfo> problems, int lineStart, int lineEnd);

  /** A validation started. */
  void markValidationInProgress();
}
