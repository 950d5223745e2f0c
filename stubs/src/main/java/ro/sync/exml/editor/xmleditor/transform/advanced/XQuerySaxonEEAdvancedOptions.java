// Stand-in for the absent core library: the advanced options of Saxon EE for XQuery.
package ro.sync.exml.editor.xmleditor.transform.advanced;

/**
 * The advanced options of Saxon EE for XQuery.
 */
public class XQuerySaxonEEAdvancedOptions extends XQuerySaxonPEAdvancedOptions {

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
   * True if backups are made before updates ("-backup").
   */
  private boolean enableBackup;

  /**
   * True if XQuery Update is enabled ("-update").
   */
  private boolean enableXQueryUpdate;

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
   * @return True if backups are made before updates ("-backup").
   */
  public boolean isEnableBackup() {
    return enableBackup;
  }

  /**
   * @param enableBackup True if backups are made before updates ("-backup").
   */
  public void setEnableBackup(boolean enableBackup) {
    this.enableBackup = enableBackup;
  }

  /**
   * @return True if XQuery Update is enabled ("-update").
   */
  public boolean isEnableXQueryUpdate() {
    return enableXQueryUpdate;
  }

  /**
   * @param enableXQueryUpdate True if XQuery Update is enabled ("-update").
   */
  public void setEnableXQueryUpdate(boolean enableXQueryUpdate) {
    this.enableXQueryUpdate = enableXQueryUpdate;
  }
}
