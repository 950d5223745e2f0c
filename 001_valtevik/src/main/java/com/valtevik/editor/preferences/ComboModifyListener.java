/*
 * Checks the number typed in a combo of a preference page: while the text is not a whole number
 * at least as large as the minimum (or, when allowed, empty), the page shows an error and cannot
 * be applied.
 */
package com.valtevik.editor.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;

/**
 * Validates the whole number typed in a combo of a preference page.
 */
public class ComboModifyListener implements ModifyListener {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ComboModifyListener.class.getName());

  /**
   * The page told about the validity.
   */
  private final PreferencePage page;

  /**
   * <code>true</code> if an empty text is valid.
   */
  private final boolean allowEmpty;

  /**
   * The smallest valid number.
   */
  private final int minimum;

  /**
   * @param page The page told about the validity.
   * @param allowEmpty <code>true</code> if an empty text is valid.
   * @param minimum The smallest valid number.
   */
  public ComboModifyListener(PreferencePage page, boolean allowEmpty, int minimum) {
    this.page = page;
    this.allowEmpty = allowEmpty;
    this.minimum = minimum;
  }

  /**
   * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
   */
  @Override
  public void modifyText(ModifyEvent e) {
    String text = ((Combo) e.widget).getText().trim();
    boolean valid;
    if (text.isEmpty()) {
      valid = allowEmpty;
    } else {
      try {
        valid = Integer.parseInt(text) >= minimum;
      } catch (NumberFormatException ex) {
        valid = false;
      }
    }
    if (!valid) {
      logger.debug("Invalid number " + text);
    }
    page.setErrorMessage(valid ? null
        : TranslationManager.getTranslator().getString("Invalid_value") + ": " + text);
    page.setValid(valid);
  }
}
