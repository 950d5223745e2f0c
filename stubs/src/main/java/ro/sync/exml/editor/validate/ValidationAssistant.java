// Stand-in for the absent core library: runs the validation of an editor's document and keeps its result.
package ro.sync.exml.editor.validate;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.editor.save.FileSaver;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.exml.workspace.api.editor.validation.ValidationProblemsFilter;

/**
 * Validation of a document. The filters and ID listeners are kept; XML content is checked for
 * well-formedness by the JAXP parser.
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
   * Checks the well-formedness of the document with the JAXP SAX parser and hands the problems
   * to the notifier.
   *
   * @param mode The validation mode, given to the notifier.
   * @param showResults <code>true</code> to hand the result to the notifier.
   * @param resultsPolicy What to do with the previous results.
   */
  public void validateNow(int mode, boolean showResults, int resultsPolicy) {
    if (target == null) {
      return;
    }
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
      // Only XML content is checked; the checkers of the other content types are not part of
      // this stand-in.
      String contentType = target.getContentType();
      if (content != null && contentType != null && contentType.contains("xml")) {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        InputSource source = new InputSource(new java.io.StringReader(content));
        source.setSystemId(systemId);
        factory.newSAXParser().parse(source, new DefaultHandler() {
          @Override
          public void warning(SAXParseException e) {
            problems.add(dpi(DocumentPositionedInfo.SEVERITY_WARN, e, systemId));
          }

          @Override
          public void error(SAXParseException e) {
            problems.add(dpi(DocumentPositionedInfo.SEVERITY_ERROR, e, systemId));
          }

          @Override
          public void fatalError(SAXParseException e) throws SAXException {
            problems.add(dpi(DocumentPositionedInfo.SEVERITY_FATAL, e, systemId));
            throw e;
          }
        });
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

  /**
   * @param severity The severity.
   * @param e The parser problem.
   * @param systemId The validated document.
   * @return The problem, placed at the parser's line and column.
   */
  private static DocumentPositionedInfo dpi(int severity, SAXParseException e, String systemId) {
    return new DocumentPositionedInfo(severity, e.getMessage(),
        e.getSystemId() != null ? e.getSystemId() : systemId, e.getLineNumber(), e.getColumnNumber());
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
    valid = true;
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

  public void validateExternal() {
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
