// Stand-in for the absent core library: runs the validation of an editor's document and keeps its result.
package ro.sync.exml.editor.validate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.exml.workspace.api.editor.validation.ValidationProblemsFilter;

/**
 * Validation of a document. The filters and ID listeners are kept; no validation engine runs
 * here, so a validation finds no problem.
 */
public class ValidationAssistant {

  private final List<ValidationProblemsFilter> filters = new CopyOnWriteArrayList<ValidationProblemsFilter>();
  private final List<IdValuesListener> idValuesListeners = new CopyOnWriteArrayList<IdValuesListener>();
  private boolean valid = true;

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
}
