// Stand-in for the absent core library: the advanced options of Saxon EE for XSLT.
package ro.sync.exml.editor.xmleditor.transform.advanced;

/**
 * The advanced options of Saxon EE for XSLT.
 */
public class XSLTSaxonEEAdvancedOptions extends XSLTSaxonPEAdvancedOptions {

  /**
   * The XML Schema version ("-xsdversion").
   */
  private String schemaVersion;

  /**
   * The schema validation of the source ("-val").
   */
  private String sourceValidation;

  /**
   * True if result validation errors are warnings ("-outval").
   */
  private boolean treatResultValidationErrorsAsWarnings;

  /**
   * True if comments are added for validation errors.
   */
  private boolean addCommentsForValidationErrors;

  /**
   * True if streaming is enabled.
   */
  private boolean streamingEnabled;

  /**
   * @return The XML Schema version ("-xsdversion").
   */
  public String getSchemaVersion() {
    return schemaVersion;
  }

  /**
   * @param schemaVersion The XML Schema version ("-xsdversion").
   */
  public void setSchemaVersion(String schemaVersion) {
    this.schemaVersion = schemaVersion;
  }

  /**
   * @return The schema validation of the source ("-val").
   */
  public String getSourceValidation() {
    return sourceValidation;
  }

  /**
   * @param sourceValidation The schema validation of the source ("-val").
   */
  public void setSourceValidation(String sourceValidation) {
    this.sourceValidation = sourceValidation;
  }

  /**
   * @return True if result validation errors are warnings ("-outval").
   */
  public boolean isTreatResultValidationErrorsAsWarnings() {
    return treatResultValidationErrorsAsWarnings;
  }

  /**
   * @param treatResultValidationErrorsAsWarnings True if result validation errors are warnings ("-outval").
   */
  public void setTreatResultValidationErrorsAsWarnings(boolean treatResultValidationErrorsAsWarnings) {
    this.treatResultValidationErrorsAsWarnings = treatResultValidationErrorsAsWarnings;
  }

  /**
   * @return True if comments are added for validation errors.
   */
  public boolean isAddCommentsForValidationErrors() {
    return addCommentsForValidationErrors;
  }

  /**
   * @param addCommentsForValidationErrors True if comments are added for validation errors.
   */
  public void setAddCommentsForValidationErrors(boolean addCommentsForValidationErrors) {
    this.addCommentsForValidationErrors = addCommentsForValidationErrors;
  }

  /**
   * @return True if streaming is enabled.
   */
  public boolean isStreamingEnabled() {
    return streamingEnabled;
  }

  /**
   * @param streamingEnabled True if streaming is enabled.
   */
  public void setStreamingEnabled(boolean streamingEnabled) {
    this.streamingEnabled = streamingEnabled;
  }
}
