// Stand-in for the absent core library: an exception that carries a list of positioned problems.
package ro.sync.exml.editor.xmleditor;

import java.util.ArrayList;
import java.util.List;

import ro.sync.document.DocumentPositionedInfo;

/**
 * An exception that carries a list of positioned problems.
 */
public class ErrorListException extends Exception {

  /**
   * The problems.
   */
  private final List<DocumentPositionedInfo> errorList;

  /**
   * Constructor.
   *
   * @param errorList The problems.
   */
  public ErrorListException(List<DocumentPositionedInfo> errorList) {
    super(errorList == null || errorList.isEmpty() ? null : errorList.get(0).getMessage());
    this.errorList = errorList == null ? new ArrayList<DocumentPositionedInfo>() : errorList;
  }

  /**
   * @return The problems.
   */
  public List<DocumentPositionedInfo> getErrorList() {
    return errorList;
  }
}
