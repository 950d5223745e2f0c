// Stand-in for the absent core library: starts the validation of an edited document a while after the last edit.
package ro.sync.xml.parser;

import java.util.Timer;
import java.util.TimerTask;

import ro.sync.exml.editor.validate.ValidationTarget;

/**
 * Starts the validation of an edited document a while after the last edit, when validation
 * as you type is on.
 */
public class XmlParser {

  /**
   * The shared timer of the delayed validations.
   */
  private static final Timer TIMER = new Timer("Validate as you type", true);

  /**
   * The edited document.
   */
  private final ValidationTarget target;

  /**
   * The reporter of the problems, kept.
   */
  private final Object problemReporter;

  /**
   * The caret listener adapter of the editor, kept.
   */
  private final Object caretListenerAdapter;

  /**
   * <code>true</code> when validation as you type is on.
   */
  private boolean validateAsYouType;

  /**
   * The delay after the last edit, in milliseconds.
   */
  private int delay = 1000;

  /**
   * The validation waiting for the delay to pass, or <code>null</code>.
   */
  private TimerTask pending;

  /**
   * @param target The edited document.
   * @param problemReporter The reporter of the problems.
   * @param caretListenerAdapter The caret listener adapter of the editor.
   */
  public XmlParser(ValidationTarget target, Object problemReporter, Object caretListenerAdapter) {
    this.target = target;
    this.problemReporter = problemReporter;
    this.caretListenerAdapter = caretListenerAdapter;
  }

  /**
   * @param validateAsYouType <code>true</code> to validate while the user types.
   */
  public void setValidateAsYouType(boolean validateAsYouType) {
    this.validateAsYouType = validateAsYouType;
  }

  /**
   * @param delay The delay after the last edit, in milliseconds.
   */
  public void setDelay(int delay) {
    this.delay = delay;
  }

  /**
   * Starts the validation once the delay has passed without another call; does nothing while
   * validation as you type is off.
   */
  public synchronized void scheduleValidation() {
    if (!validateAsYouType) {
      return;
    }
    if (pending != null) {
      pending.cancel();
    }
    pending = new TimerTask() {
      @Override
      public void run() {
        target.validateOrWelformDocument();
      }
    };
    TIMER.schedule(pending, Math.max(delay, 0));
  }

  /**
   * Drops the validation waiting for its delay.
   */
  public synchronized void reset() {
    if (pending != null) {
      pending.cancel();
      pending = null;
    }
  }
}
