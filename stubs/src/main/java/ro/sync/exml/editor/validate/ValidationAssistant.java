// Stand-in for the absent core library: runs the validation of an editor's document and keeps its result.
package ro.sync.exml.editor.validate;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONTokener;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.editor.save.FileSaver;
import ro.sync.exml.validate.ErrorScanner;
import ro.sync.exml.validate.scanners.json.JSONSchemaErrorScanner;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.exml.workspace.api.editor.validation.ValidationProblemsFilter;

/**
 * Validation of a document. The filters and ID listeners are kept; XML content is checked for
 * well-formedness by the JAXP parser and JSON by org.json, then validated by the target's error
 * scanner.
 */
public class ValidationAssistant {

  private final List<ValidationProblemsFilter> filters = new CopyOnWriteArrayList<ValidationProblemsFilter>();
  private final List<IdValuesListener> idValuesListeners = new CopyOnWriteArrayList<IdValuesListener>();
  private boolean valid = true;

  /** The validated document, null for an assistant made without one. */
  private ValidationTarget target;

  /** The saver of the document. */
  private FileSaver fileSaver;

  /** Told of the progress and the result. */
  private ValidationNotifier notifier;

  /** The hash of the content last validated, null before the first validation. */
  private Integer validatedContentHash;

  /** The number of errors of the last validation. */
  private int errorCount;

  /** The status key of the last validation. */
  private String statusKey = "Validation_not_performed";

  /**
   * An assistant without a document.
   */
  public ValidationAssistant() {
  }

  /**
   * @param target The validated document.
   * @param fileSaver The saver of the document.
   * @param notifier Told of the progress and the result.
   */
  /**
   * @param target The validated target.
   * @param fileSaver The file saver.
   * @param notifier The notifier.
   * @param delay The delay of automatic validation, in ms.
   */
  public ValidationAssistant(ValidationTarget target, FileSaver fileSaver, ValidationNotifier notifier, int delay) {
    this(target, fileSaver, notifier);
  }

  public ValidationAssistant(ValidationTarget target, FileSaver fileSaver, ValidationNotifier notifier) {
    this.target = target;
    this.fileSaver = fileSaver;
    this.notifier = notifier;
  }

  /**
   * Starts the validation on a new thread.
   *
   * @param mode The validation mode, given to the notifier with the result.
   * @return The thread.
   * @throws ValidationException If there is no document to validate.
   */
  public Thread startValidation(final int mode) throws ValidationException {
    if (target == null) {
      throw new ValidationException("No document to validate");
    }
    Thread thread = new Thread(() -> validateNow(mode, true, 0), "Validation");
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  /**
   * Checks the document and hands the problems to the notifier: mode 1 checks its
   * well-formedness, the other modes also validate it with the target's error scanner.
   *
   * @param mode The validation mode, given to the notifier.
   * @param showResults <code>true</code> to hand the result to the notifier.
   * @param resultsPolicy What to do with the previous results.
   */
  public void validateNow(int mode, boolean showResults, int resultsPolicy) {
    if (target != null) {
      validateNow(mode, showResults, mode == 1 ? null : target.getErrorScanner());
    }
  }

  /**
   * Checks the well-formedness of the document, an XML kind with the JAXP SAX parser and JSON
   * with org.json, then, when it is well-formed, validates it with a scanner; the problems go to
   * the notifier and the listeners.
   *
   * @param mode The validation mode, given to the notifier.
   * @param showResults <code>true</code> to hand the result to the notifier.
   * @param scanner Validates the well-formed document, <code>null</code> for none.
   */
  private void validateNow(int mode, boolean showResults, ErrorScanner scanner) {
    final List<DocumentPositionedInfo> problems = new ArrayList<DocumentPositionedInfo>();
    final String systemId = target.getSystemId();
    String content;
    try {
      content = read(target.createReader());
    } catch (IOException e) {
      problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, e.getMessage(), systemId));
      content = null;
    }
    if (notifier != null) {
      notifier.markValidationInProgress();
      notifier.scanStarted();
    }
    int warnings = 0;
    try {
      String contentType = target.getContentType();
      if (content != null && contentType != null) {
        if (contentType.contains("json")) {
          checkJSON(content, systemId, problems);
        } else if (contentType.matches(".*(xml|xproc|wsdl|xsd|xsl|rng|sch|svg|dita).*")) {
          ErrorScanner.ProblemCollector collector = new ErrorScanner.ProblemCollector(systemId);
          SAXParserFactory factory = SAXParserFactory.newInstance();
          factory.setNamespaceAware(true);
          InputSource source = new InputSource(new java.io.StringReader(content));
          source.setSystemId(systemId);
          try {
            factory.newSAXParser().parse(source, collector);
          } finally {
            problems.addAll(collector.problems);
          }
        }
      }
      if (content != null && scanner != null && problems.isEmpty()) {
        problems.addAll(scanner.scan(systemId, content));
      }
    } catch (SAXException | IOException | ParserConfigurationException e) {
      if (problems.isEmpty()) {
        problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId));
      }
    } finally {
      if (notifier != null) {
        notifier.scanEnded();
      }
    }
    int errors = 0;
    for (DocumentPositionedInfo p : problems) {
      if (p.getSeverity() >= DocumentPositionedInfo.SEVERITY_ERROR) {
        errors++;
      } else if (p.getSeverity() == DocumentPositionedInfo.SEVERITY_WARN) {
        warnings++;
      }
    }
    errorCount = errors;
    valid = errors == 0;
    statusKey = problems.isEmpty() ? "Document_is_valid" : "Validation_failed";
    validatedContentHash = content == null ? null : content.hashCode();
    if (showResults && notifier != null) {
      notifier.updateErrors(problems, mode, errors, warnings);
    }
    ValidationEvent event = new ValidationEvent(problems);
    for (ValidationListener listener : validationListeners) {
      listener.validationDone(event);
    }
  }

  /**
   * Reads a JSON document with org.json, which must hold one value and nothing after it.
   *
   * @param content The document.
   * @param systemId Its system ID.
   * @param problems Receives the syntax error, at its line and column.
   */
  private static void checkJSON(String content, String systemId, List<DocumentPositionedInfo> problems) {
    JSONTokener tokener = new JSONTokener(content);
    try {
      tokener.nextValue();
      if (tokener.nextClean() != 0) {
        throw tokener.syntaxError("Content is not allowed after the JSON value");
      }
    } catch (JSONException e) {
      int[] position = JSONSchemaErrorScanner.position(e.getMessage());
      problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId,
          position[0], position[1]));
    }
  }

  /**
   * @return <code>true</code> if the content did not change since the last validation.
   */
  public boolean isValidationUpToDate() {
    if (target == null || validatedContentHash == null) {
      return false;
    }
    try {
      return validatedContentHash.intValue() == read(target.createReader()).hashCode();
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * @return <code>true</code> if the last validation found no error.
   */
  public boolean hasNoErrors() {
    return errorCount == 0;
  }

  /**
   * @return The status key of the last validation.
   */
  public String getStatusKey() {
    return statusKey;
  }

  /**
   * @param reader A reader; it is read to the end.
   * @return What it gave.
   * @throws IOException If it fails.
   */
  private static String read(Reader reader) throws IOException {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    int n;
    while ((n = reader.read(buf)) != -1) {
      sb.append(buf, 0, n);
    }
    return sb.toString();
  }

  public void addValidationProblemsFilter(ValidationProblemsFilter filter) {
    filters.add(filter);
  }

  public void removeValidationProblemsFilter(ValidationProblemsFilter filter) {
    filters.remove(filter);
  }

  public void addIdValuesListener(IdValuesListener listener) {
    idValuesListeners.add(listener);
  }

  public void removeIdValuesListener(IdValuesListener listener) {
    idValuesListeners.remove(listener);
  }

  /**
   * Validates the document.
   *
   * @param validationType The kind of validation.
   * @param showResults Whether to show the results.
   * @param resultsPolicy What to do with the previous results.
   * @throws ValidationException If the validation cannot run.
   */
  public void validate(int validationType, boolean showResults, int resultsPolicy) throws ValidationException {
    if (target == null) {
      throw new ValidationException("No document to validate");
    }
    validateNow(validationType, showResults, resultsPolicy);
  }

  /**
   * @return The result of the last validation.
   */
  public boolean isValid() {
    return valid;
  }

  public void addValidationListener(ro.sync.exml.editor.validate.ValidationListener arg0) {
    validationListeners.add(arg0);
  }

  /** The validation listeners. */
  private final java.util.List<ro.sync.exml.editor.validate.ValidationListener> validationListeners =
      new java.util.concurrent.CopyOnWriteArrayList<>();

  public void setDocumentTypeProvider(ro.sync.exml.editor.xmleditor.DocumentTypeProvider arg0) {
  }

  /**
   * Validates the document against the schema that the user picks in the target's chooser
   * dialog, on a new thread.
   */
  public void validateExternal() {
    ro.sync.exml.project.schema.ExternalSchemaChooserDialog dialog =
        target == null ? null : target.getExternalSchemaChooserDialog();
    java.net.URL[] schemas = dialog == null ? null : dialog.chooseSchemas();
    if (schemas == null || schemas.length == 0) {
      return;
    }
    ro.sync.basic.xml.schema.SchemaDescriptor[] descriptors =
        new ro.sync.basic.xml.schema.SchemaDescriptor[] {new ro.sync.basic.xml.schema.SchemaDescriptor(schemas)};
    final ErrorScanner scanner = String.valueOf(target.getContentType()).contains("json")
        ? ro.sync.exml.validate.ErrorScannerFactory.create(descriptors) : new ErrorScanner(descriptors);
    Thread thread = new Thread(() -> validateNow(0, true, scanner), "Validation");
    thread.setDaemon(true);
    thread.start();
  }

  public void removeValidationListener(ro.sync.exml.editor.validate.ValidationListener arg0) {
    validationListeners.remove(arg0);
  }

  /**
   * Starts a validation.
   *
   * @param mode The validation mode.
   * @return The validation thread.
   * @throws ValidationInProgressException If the validation could not start.
   */
  public Thread validate(int mode) throws ValidationInProgressException {
    try {
      return startValidation(mode);
    } catch (ValidationException e) {
      throw new ValidationInProgressException(e.getMessage(), e);
    }
  }

  /**
   * Shows the result of a custom validation engine and keeps its validity.
   *
   * @param result The result.
   * @param resultValid <code>true</code> if the result has no problems.
   * @param resultsPolicy What to do with the previous results.
   */
  public void showScanResult(ro.sync.customscanners.ScanResult result, boolean resultValid, int resultsPolicy) {
    valid = resultValid;
  }

  /**
   * Validates the document again, even if its content did not change since the last validation.
   */
  public void revalidate() {
    validatedContentHash = null;
    try {
      startValidation(0);
    } catch (ValidationException e) {
      // A validation in progress already checks the current content.
    }
  }
}
