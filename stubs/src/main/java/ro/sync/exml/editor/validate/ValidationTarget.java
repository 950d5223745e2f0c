// Stand-in for the absent core library: a document that the validation reads and validates.
package ro.sync.exml.editor.validate;

import java.io.Reader;

/**
 * A document that the validation reads and validates.
 */
public interface ValidationTarget {

  /**
   * @return The system id of the document.
   */
  String getSystemId();

  /**
   * @return The content type of the document.
   */
  String getContentType();

  /**
   * @return A reader over the content.
   */
  Reader createReader();

  /**
   * Starts the validation, or the well-formedness check, of the document.
   *
   * @return The validation thread, or <code>null</code> when none was started.
   */
  Thread validateOrWelformDocument();

  /**
   * @return The scanner that validates the document against its schemas, <code>null</code> for a
   *         well-formedness check only.
   */
  default ro.sync.exml.validate.ErrorScanner getErrorScanner() {
    return null;
  }

  /**
   * @return The dialog that chooses the schemas of a Validate with, <code>null</code> when there is
   *         none.
   */
  default ro.sync.exml.project.schema.ExternalSchemaChooserDialog getExternalSchemaChooserDialog() {
    return null;
  }
}
