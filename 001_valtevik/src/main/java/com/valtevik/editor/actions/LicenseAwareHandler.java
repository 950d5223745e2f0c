/*
 * Base of the plug-in's command handlers whose work needs a licence. The command runs its work
 * (doExecute) only while the licence manager holds a valid licence; without one the user is told
 * so and nothing else happens. Subclasses name their command and its category.
 */
package com.valtevik.editor.actions;

import com.valtevik.editor.license.LicenseManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.ErrorMessenger;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Command handler that runs only with a valid licence.
 */
public abstract class LicenseAwareHandler extends AbstractHandler {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(LicenseAwareHandler.class.getName());

  /**
   * The translator of the messages.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    if (LicenseManager.getInstance().isLicensed()) {
      doExecute(event);
    } else {
      logger.info("No valid license, command not run: " + getCommandId());
      ErrorMessenger.getInstance().showErrorMessage(
          messages.getString("No_valid_license_found"), messages.getString(getCommandId()));
    }
    return null;
  }

  /**
   * Does the work of the command.
   *
   * @param event The execution event.
   */
  protected abstract void doExecute(ExecutionEvent event);

  /**
   * @return The id (and translation key) of the command.
   */
  protected abstract String getCommandId();

  /**
   * @return The category of the command.
   */
  protected String getCategoryName() {
    return null;
  }
}
