// Stand-in for the absent core library: detects the document type (framework) of an editor's document.
package ro.sync.document;

import ro.sync.ecss.persistance.CSSDescriptorPO;
import ro.sync.exml.editor.persistance.DocumentTypePO;

/**
 * Document type detection. No document types (frameworks) are installed with the stand-ins, so
 * no document matches one.
 */
public class DocumentTypeDetector {
  /**
   * @param editor The editor.
   * @return The document type, <code>null</code> when none matches.
   */
  public static DocumentTypePO detectDocumentType(Object editor) {
    return null;
  }

  /**
   * @param editor The editor.
   * @return The CSSs of the matching document type, none when no type matches.
   */
  public static CSSDescriptorPO[] detectCSSDescriptors(Object editor) {
    return new CSSDescriptorPO[0];
  }
}
