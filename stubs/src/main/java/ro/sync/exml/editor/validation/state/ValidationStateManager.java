// Stand-in for the absent core library: keeps which tree items of a document have validation problems.
package ro.sync.exml.editor.validation.state;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.outline.ITokenItem;

/**
 * Keeps which tree items of a document have validation problems.
 */
public interface ValidationStateManager {

  /**
   * A new validation result starts.
   */
  void begin();

  /**
   * @param item A tree item.
   * @param info A problem found in it.
   */
  void updateInfo(ITokenItem item, DocumentPositionedInfo info);

  /**
   * The validation result is complete.
   */
  void end();

  /**
   * @param component A component of the document.
   * @return Its validation state, null when unknown (none is kept by default).
   */
  default ro.sync.exml.editor.components.validation.ValidationState getState(Object component) {
    return null;
  }

  /**
   * @param item An item of the document.
   * @return Its validation problem, null when it has none (none is kept by default).
   */
  default ro.sync.exml.editor.xmltext.validation.ValidationProblem getProblem(Object item) {
    return null;
  }
}
