// Stand-in for the absent core library: reports the failure of a JSON operation to the user.
package ro.sync.exml.editor.json.errors;

import ro.sync.exml.ErrorMessenger;
import ro.sync.i18n.Translator;

/**
 * Reports the failure of a JSON operation through the error messenger.
 */
public class ErrorReporter {

  /**
   * @param titleKey The translation key of the operation's title.
   * @param translator The translator.
   * @param e The failure.
   */
  public static void showError(String titleKey, Translator translator, Exception e) {
    String message = e.getMessage() != null ? e.getMessage() : e.toString();
    if (ErrorMessenger.getInstance() != null) {
      ErrorMessenger.getInstance().showErrorMessage(message, translator.getString(titleKey));
    }
  }
}
