/*
 * A row for choosing the URL of a document to read: a combo box where the URL is typed or picked
 * from the URLs chosen before under the same history key, a button that browses the local files
 * and, on request, one that browses the workspace. Each URL chosen (Enter, a pick from the list or
 * a browse) is told to urlChanged.
 */
package com.valtevik.editor.editors.xml;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Row for choosing a URL, telling each choice.
 */
public class UrlChooser extends Composite {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(UrlChooser.class.getName());

  /**
   * The translator of the messages.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * The most URLs kept in one history.
   */
  private static final int MAX_HISTORY = 20;

  /**
   * The URLs chosen before, the most recent first, by history key; kept for the session.
   */
  private static final Map<String, List<String>> HISTORY = new HashMap<String, List<String>>();

  /**
   * The combo box with the URL.
   */
  private final Combo urlCombo;

  /**
   * The key of the history.
   */
  private final String historyKey;

  /**
   * The viewer over the combo box, created when first asked for.
   */
  private ComboViewer comboViewer;

  /**
   * The file name patterns offered when browsing local files.
   */
  private String[] fileFilters;

  /**
   * Gives the base that the URLs chosen are made relative to, null for none.
   */
  private ro.sync.ui.BaseUrlProvider baseUrlProvider;

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param historyKey The key of the URL history.
   * @param fileFilters The file name patterns offered when browsing local files.
   * @param browseWorkspace <code>true</code> to show a button that browses the workspace.
   */
  public UrlChooser(Composite parent, String historyKey, final String[] fileFilters, boolean browseWorkspace) {
    super(parent, SWT.NONE);
    this.historyKey = historyKey;
    this.fileFilters = fileFilters;
    GridLayout layout = createLayout();
    layout.numColumns = browseWorkspace ? 4 : 3;
    setLayout(layout);
    new org.eclipse.swt.widgets.Label(this, SWT.NONE).setText(messages.getString("URL") + ":");
    urlCombo = new Combo(this, SWT.DROP_DOWN);
    urlCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    List<String> history = HISTORY.get(historyKey);
    if (history != null && !history.isEmpty()) {
      urlCombo.setItems(history.toArray(new String[0]));
      urlCombo.setText(history.get(0));
    }
    // Enter goes to the field, which chooses the URL, not to the default button of the dialog.
    urlCombo.addTraverseListener(e -> {
      if (e.detail == SWT.TRAVERSE_RETURN) {
        e.doit = false;
      }
    });
    urlCombo.addListener(SWT.DefaultSelection, e -> choose(urlCombo.getText()));
    urlCombo.addListener(SWT.Selection, e -> choose(urlCombo.getText()));
    urlCombo.addModifyListener(e -> textChanged(urlCombo.getText()));

    Button local = new Button(this, SWT.PUSH);
    local.setText(messages.getString("Browse") + "...");
    local.addListener(SWT.Selection, e -> {
      FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
      if (this.fileFilters != null) {
        dialog.setFilterExtensions(this.fileFilters);
      }
      String path = dialog.open();
      if (path != null) {
        try {
          choose(new File(path).toURI().toURL().toExternalForm());
        } catch (MalformedURLException ex) {
          logger.error(ex.getMessage(), ex);
        }
      }
    });
    if (browseWorkspace) {
      Button workspace = new Button(this, SWT.PUSH);
      workspace.setText(messages.getString("Workspace") + "...");
      workspace.addListener(SWT.Selection, e -> {
        ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(),
            new WorkbenchLabelProvider(), new WorkbenchContentProvider());
        dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
        if (dialog.open() == Window.OK && dialog.getFirstResult() instanceof IFile) {
          IFile file = (IFile) dialog.getFirstResult();
          try {
            choose(file.getLocationURI().toURL().toExternalForm());
          } catch (MalformedURLException ex) {
            logger.error(ex.getMessage(), ex);
          }
        }
      });
    }
  }

  /**
   * Makes the layout of the row; called by the constructor, which sets the number of columns.
   *
   * @return A grid layout with no side margins.
   */
  protected GridLayout createLayout() {
    GridLayout layout = new GridLayout(3, false);
    layout.marginWidth = 0;
    return layout;
  }

  /**
   * @param fileFilters The file name patterns offered when browsing local files, null for all.
   */
  public void setFileFilters(String[] fileFilters) {
    this.fileFilters = fileFilters;
  }

  /**
   * @param baseUrlProvider Gives the base that the URLs chosen are made relative to.
   */
  public void setBaseUrlProvider(ro.sync.ui.BaseUrlProvider baseUrlProvider) {
    this.baseUrlProvider = baseUrlProvider;
  }

  /**
   * @return What gives the base that the URLs chosen are made relative to, null for none.
   */
  public ro.sync.ui.BaseUrlProvider getBaseUrlProvider() {
    return baseUrlProvider;
  }

  /**
   * Shows the URL, remembers it and tells it.
   *
   * @param url The URL chosen.
   */
  private void choose(String url) {
    if (url != null && !url.trim().isEmpty()) {
      if (!url.equals(urlCombo.getText())) {
        urlCombo.setText(url);
      }
      List<String> history = HISTORY.computeIfAbsent(historyKey, k -> new ArrayList<String>());
      history.remove(url);
      history.add(0, url);
      if (history.size() > MAX_HISTORY) {
        history.remove(MAX_HISTORY);
      }
      urlChanged(url);
      valueChanged();
    }
  }

  /**
   * Told of each change of the text typed in the field.
   *
   * @param text The text now in the field.
   */
  public void textChanged(String text) {
    // Nothing by default.
  }

  /**
   * Told after a URL was chosen (Enter, a pick from the list or a browse).
   */
  public void valueChanged() {
    // Nothing by default.
  }

  /**
   * Puts a URL in the field, as if typed.
   *
   * @param text The URL, <code>null</code> to clear the field.
   */
  public void setURLText(String text) {
    urlCombo.setText(text != null ? text : "");
  }

  /**
   * @return The text in the field, as typed.
   */
  public String getText() {
    return urlCombo.getText();
  }

  /**
   * @return The URL in the field.
   * @throws MalformedURLException When the text is not a URL.
   */
  public URL getUrl() throws MalformedURLException {
    return new URL(urlCombo.getText().trim());
  }

  /**
   * Told of each URL chosen; subclasses read the document there.
   *
   * @param url The URL chosen.
   */
  public void urlChanged(String url) {
    logger.debug("URL chosen: " + url);
  }

  /**
   * @return The URL in the field, <code>null</code> if it is empty.
   * @throws MalformedURLException When the text is not a URL.
   */
  public URL getSelectedURL() throws MalformedURLException {
    String text = urlCombo.getText().trim();
    return text.isEmpty() ? null : new URL(text);
  }

  /**
   * Chooses a URL as if the user picked it: shows it, remembers it and tells it.
   *
   * @param url The URL.
   */
  public void selectUrl(String url) {
    choose(url);
  }

  /**
   * @return The viewer over the combo box; its input replaces the URLs offered in the list.
   */
  public ComboViewer getComboViewer() {
    if (comboViewer == null) {
      comboViewer = new ComboViewer(urlCombo);
      comboViewer.setContentProvider(ArrayContentProvider.getInstance());
      comboViewer.setLabelProvider(new LabelProvider());
    }
    return comboViewer;
  }
}
