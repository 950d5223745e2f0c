// Stand-in for the absent core library: told of the validation of an editor.
package ro.sync.exml.editor.validate;

import java.util.List;

import ro.sync.document.DocumentPositionedInfo;

/**
 * Told of the validation of an editor; each notification does nothing unless overridden.
 */
public interface ValidationListener {

  /**
   * A validation started.
   */
  default void markValidationInProgress() {
  }

  /**
   * @param messageList The problems found.
   * @param noOfErrors The number of errors.
   * @param processedErrors The number of problems processed.
   */
  default void updateErrors(List<DocumentPositionedInfo> messageList, int noOfErrors, int processedErrors) {
  }

  /**
   * Told when a validation has ended.
   *
   * @param event The validation event, with the problems found as result.
   */
  default void validationDone(ValidationEvent event) {
  }
}
