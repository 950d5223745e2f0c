// Stand-in for the absent core library: turns validation problems into the errors of the visual editor (obfuscated core type).
package ro.sync.ecss.component.validation;

import java.util.ArrayList;
import java.util.List;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.ecss.g.i;
import ro.sync.ui.f.e;
import ro.sync.ui.f.q;

/**
 * Maps validation problems to errors of the visual editor.
 */
public class c {
  /**
   * @param systemId the edited document.
   * @param controller the document controller.
   * @param problems the problems.
   * @param docInfo the document information.
   * @param lock the validation lock.
   * @param kind the errors view kind.
   * @return one error per problem of this document, with its offsets.
   */
  public static List<e> d(String systemId, i controller, List<DocumentPositionedInfo> problems,
      ro.sync.exml.editor.k.d docInfo, ro.sync.exml.editor.x.d.g lock, q kind) {
    List<e> errors = new ArrayList<>();
    for (DocumentPositionedInfo p : problems) {
      if (p.getSystemID() == null || systemId == null || systemId.equals(p.getSystemID())) {
        int start = p.getOffset();
        int end = start + Math.max(p.getLength(), 0);
        int severity = Math.min(p.getSeverity(), 2);
        errors.add(new e(start, end, p.getMessage(), severity));
      }
    }
    return errors;
  }
}
