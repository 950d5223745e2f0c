/*
 * Dialog that asks for a URL: an editable field that remembers the URLs given before (in the
 * dialog settings section named by the caller), a Browse button for a local file, and a place
 * where subclasses add a button of their own (createDbSourcesButton). On OK the text must be a
 * URL or a local file path, which is turned into its file URL; otherwise the dialog says so and
 * stays open.
 */
package com.valtevik.editor.editors.xml;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Asks the user for a URL.
 */
public class UrlInputDialog extends Dialog {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(UrlInputDialog.class.getName());

  /**
   * The translator of the messages.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * Number of URLs remembered.
   */
  private static final int HISTORY_SIZE = 15;

  /**
   * Key of the URL history in the settings section.
   */
  private static final String HISTORY_KEY = "history";

  /**
   * The dialog title.
   */
  private final String dialogTitle;

  /**
   * The settings section that keeps the history, <code>null</code> for none.
   */
  private final String dialogSettingsSectionName;

  /**
   * The file name patterns the Browse dialog offers, may be <code>null</code>.
   */
  private final String[] historyKey;

  /**
   * The help context id, may be <code>null</code>.
   */
  private final String helpContextID;

  /**
   * The label of the URL field.
   */
  private final String urlLabelText;

  /**
   * The URL field.
   */
  private Combo urlCombo;

  /**
   * The URL given, set on OK.
   */
  private URL url;

  /**
   * Constructor.
   *
   * @param shell Parent shell.
   * @param dialogTitle Dialog title.
   * @param dialogSettingsSectionName Section where the URLs given are remembered.
   * @param historyKey The file name patterns the Browse dialog offers, may be <code>null</code>.
   * @param helpContextID Help context id, may be <code>null</code>.
   * @param urlLabelText Text for the URL input field.
   */
  public UrlInputDialog(Shell shell, String dialogTitle, String dialogSettingsSectionName, String[] historyKey,
      String helpContextID, String urlLabelText) {
    super(shell);
    this.dialogTitle = dialogTitle;
    this.dialogSettingsSectionName = dialogSettingsSectionName;
    this.historyKey = historyKey;
    this.helpContextID = helpContextID;
    this.urlLabelText = urlLabelText;
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(dialogTitle);
  }

  @Override
  protected boolean isResizable() {
    return true;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    Composite content = new Composite(area, SWT.NONE);
    content.setLayout(new GridLayout(3, false));
    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    new Label(content, SWT.NONE).setText(urlLabelText);
    urlCombo = new Combo(content, SWT.DROP_DOWN);
    GridData comboData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    comboData.widthHint = 400;
    urlCombo.setLayoutData(comboData);
    List<String> history = loadHistory();
    urlCombo.setItems(history.toArray(new String[0]));
    if (!history.isEmpty()) {
      urlCombo.setText(history.get(0));
    }
    Button browse = new Button(content, SWT.PUSH);
    browse.setText(messages.getString("Browse"));
    browse.addListener(SWT.Selection, e -> {
      FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
      if (historyKey != null) {
        fileDialog.setFilterExtensions(historyKey);
      }
      String chosen = fileDialog.open();
      if (chosen != null) {
        try {
          urlCombo.setText(new File(chosen).toURI().toURL().toExternalForm());
        } catch (MalformedURLException ex) {
          logger.error(ex.getMessage(), ex);
        }
      }
    });
    createDbSourcesButton(content);
    if (helpContextID != null && PlatformUI.isWorkbenchRunning()) {
      PlatformUI.getWorkbench().getHelpSystem().setHelp(area, helpContextID);
    }
    return area;
  }

  /**
   * Adds a button of the subclass below the URL field; none here.
   *
   * @param parent The parent, with three columns.
   */
  protected void createDbSourcesButton(Composite parent) {
    // No button in the plain URL dialog.
  }

  @Override
  protected void okPressed() {
    String text = urlCombo.getText().trim();
    URL typed = toURL(text);
    if (typed == null) {
      MessageDialog.openError(getShell(), dialogTitle, messages.getString("Invalid_URL") + ": " + text);
      return;
    }
    url = typed;
    saveHistory(url.toExternalForm());
    super.okPressed();
  }

  /**
   * @return The URL given, <code>null</code> if the dialog was not closed with OK.
   */
  public URL getURL() {
    return url;
  }

  /**
   * @param text The text typed.
   * @return The URL, or the file URL of a local path, <code>null</code> if it is neither.
   */
  static URL toURL(String text) {
    URL result = null;
    if (!text.isEmpty()) {
      try {
        result = new URL(text);
      } catch (MalformedURLException e) {
        File file = new File(text);
        if (file.isAbsolute()) {
          try {
            result = file.toURI().toURL();
          } catch (MalformedURLException e1) {
            logger.debug(e1.getMessage(), e1);
          }
        }
      }
    }
    return result;
  }

  /**
   * @return The settings section of the history, <code>null</code> when there is none.
   */
  private IDialogSettings getSection() {
    IDialogSettings section = null;
    Bundle bundle = FrameworkUtil.getBundle(UrlInputDialog.class);
    if (dialogSettingsSectionName != null && bundle != null) {
      IDialogSettings settings = PlatformUI.getDialogSettingsProvider(bundle).getDialogSettings();
      section = settings.getSection(dialogSettingsSectionName);
      if (section == null) {
        section = settings.addNewSection(dialogSettingsSectionName);
      }
    }
    return section;
  }

  /**
   * @return The URLs given before, the last first.
   */
  private List<String> loadHistory() {
    IDialogSettings section = getSection();
    String[] saved = section != null ? section.getArray(HISTORY_KEY) : null;
    return saved != null ? new ArrayList<String>(Arrays.asList(saved)) : new ArrayList<String>();
  }

  /**
   * Puts the URL first in the history.
   *
   * @param given The URL given.
   */
  private void saveHistory(String given) {
    IDialogSettings section = getSection();
    if (section != null) {
      List<String> history = loadHistory();
      history.remove(given);
      history.add(0, given);
      while (history.size() > HISTORY_SIZE) {
        history.remove(history.size() - 1);
      }
      section.put(HISTORY_KEY, history.toArray(new String[0]));
    }
  }
}
