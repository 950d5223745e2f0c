// Stand-in for the absent core library: told of the progress and the result of a validation.
package ro.sync.exml.editor.validate;

import java.util.List;

import ro.sync.document.DocumentPositionedInfo;

/**
 * Told of the progress and the result of a validation.
 */
public interface ValidationNotifier {

  /**
   * A validation started.
   */
  void markValidationInProgress();

  /**
   * The scan of the document started.
   */
  void scanStarted();

  /**
   * @param status What the scan is doing.
   */
  void scanningStatusChanged(String status);

  /**
   * The scan of the document ended.
   */
  void scanEnded();

  /**
   * @return <code>true</code> if the user asked to stop.
   */
  boolean checkRequestToStop();

  /**
   * The result of a validation.
   *
   * @param messageList The problems.
   * @param editorVariablesAndCatalogsChecked The validation mode.
   * @param noOfErrors The number of errors.
   * @param noOfWarnings The number of warnings.
   */
  void updateErrors(List<DocumentPositionedInfo> messageList, int editorVariablesAndCatalogsChecked,
      int noOfErrors, int noOfWarnings);
}
