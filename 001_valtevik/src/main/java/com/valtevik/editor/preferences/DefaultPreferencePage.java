/*
 * Base class of the plug-in's workbench preference pages. A page builds its controls in
 * createPageContents, reads the application options into them in initializePageValues and writes
 * them back in storePageValues when the user presses OK or Apply. Restore Defaults reads the
 * stored values again. The translator and the options are given to subclasses as fields, and the
 * page's help id is attached to its contents.
 */
package com.valtevik.editor.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.options.Options;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.ui.application.HelpPageProvider;

/**
 * Preference page that edits one pane of the application options.
 */
public abstract class DefaultPreferencePage extends PreferencePage
    implements IWorkbenchPreferencePage, HelpPageProvider {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DefaultPreferencePage.class.getName());

  /**
   * The prefix of the plug-in's help context ids.
   */
  private static final String HELP_CONTEXT_PREFIX = "com.valtevik.editor.";

  /**
   * Translator for the page's messages.
   */
  protected final Translator messages = TranslationManager.getTranslator();

  /**
   * The application options edited by the page.
   */
  protected final Options options = Options.getInstance();

  /**
   * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
   */
  @Override
  public void init(IWorkbench workbench) {
    // Nothing to prepare: the options are read when the contents are created.
  }

  /**
   * Creates the page's controls, fills them from the options and attaches the help id.
   *
   * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createContents(Composite parent) {
    Control contents = createPageContents(parent);
    initializePageValues();
    String helpPageID = getHelpPageID();
    if (helpPageID != null && PlatformUI.isWorkbenchRunning()) {
      PlatformUI.getWorkbench().getHelpSystem().setHelp(contents, HELP_CONTEXT_PREFIX + helpPageID);
    }
    return contents;
  }

  /**
   * Writes the page's values to the options.
   *
   * @see org.eclipse.jface.preference.PreferencePage#performOk()
   */
  @Override
  public boolean performOk() {
    try {
      storePageValues();
      options.dumpConfigurationNow();
      setErrorMessage(null);
      return true;
    } catch (Throwable t) {
      logger.error("Cannot store the options of " + getOptionPaneKey() + ": " + t.getMessage(), t);
      setErrorMessage(String.valueOf(t.getMessage()));
      return false;
    }
  }

  /**
   * Fills the controls again from the stored options.
   *
   * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
   */
  @Override
  protected void performDefaults() {
    initializePageValues();
    super.performDefaults();
  }

  /**
   * Creates the page's controls.
   *
   * @param parent The parent composite.
   * @return The page's main control.
   */
  protected abstract Control createPageContents(Composite parent);

  /**
   * Reads the options into the page's controls.
   */
  protected abstract void initializePageValues();

  /**
   * Writes the values of the page's controls to the options.
   *
   * @throws Throwable When the values cannot be stored.
   */
  protected abstract void storePageValues() throws Throwable;

  /**
   * @return The key of the options pane the page edits.
   */
  protected abstract String getOptionPaneKey();
}
