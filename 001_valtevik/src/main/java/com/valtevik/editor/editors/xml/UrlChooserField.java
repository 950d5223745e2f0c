/*
 * A row for entering a URL: a combo box holding the URL, which can be typed or picked from the
 * URLs entered before under the same history key, and buttons that browse for a local file or for
 * a workspace file. A field that can't be typed in shows the URL set or picked as its selected
 * item. A picked file is reduced with the editor variable context when there is one,
 * and is otherwise given as a file URL. The history lasts for the session.
 */
package com.valtevik.editor.editors.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.dialogs.FilteredResourcesSelectionDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.util.editorvars.EditorVariableContext;

/**
 * Field for choosing a URL.
 */
public class UrlChooserField extends Composite {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(UrlChooserField.class.getName());

  /**
   * The GUI translator.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The most URLs kept in one history.
   */
  private static final int MAX_HISTORY = 20;

  /**
   * The URLs entered before, the most recent first, by history key.
   */
  private static final Map<String, List<String>> HISTORY = new HashMap<>();

  /**
   * The combo box with the URL.
   */
  private final Combo urlCombo;

  /**
   * The key of the history, may be <code>null</code> for none.
   */
  private final String historyKey;

  /**
   * The file name patterns offered when browsing for local files.
   */
  private String[] fileFilters;

  /**
   * The context that reduces picked paths, may be <code>null</code>.
   */
  private final EditorVariableContext variableContext;

  /**
   * Creates an editable field with both browse buttons.
   *
   * @param parent The parent composite.
   * @param historyKey The key of the URL history, may be <code>null</code> for none.
   * @param fileFilters The file name patterns offered when browsing, for example "*.css".
   * @param options The callers' option bits; the field shows the same row for all of them.
   * @param variableContext The context that reduces picked paths, may be <code>null</code>.
   */
  public UrlChooserField(Composite parent, String historyKey, String[] fileFilters, int options,
      EditorVariableContext variableContext) {
    this(parent, historyKey, fileFilters, options, true, true, true, variableContext);
  }

  /**
   * Creates the field.
   *
   * @param parent The parent composite.
   * @param historyKey The key of the URL history, may be <code>null</code> for none.
   * @param fileFilters The file name patterns offered when browsing, for example "*.css".
   * @param options The callers' option bits; the field shows the same row for all of them.
   * @param browseWorkspace <code>true</code> to show the button that browses the workspace.
   * @param editable <code>true</code> if the URL can be typed, <code>false</code> if it can only be
   *          picked.
   * @param browseLocal <code>true</code> to show the button that browses the local files.
   * @param variableContext The context that reduces picked paths, may be <code>null</code>.
   */
  public UrlChooserField(Composite parent, String historyKey, String[] fileFilters, int options,
      boolean browseWorkspace, boolean editable, boolean browseLocal,
      EditorVariableContext variableContext) {
    super(parent, SWT.NONE);
    this.historyKey = historyKey;
    this.fileFilters = fileFilters;
    this.variableContext = variableContext;
    GridLayout layout = new GridLayout(1 + (browseLocal ? 1 : 0) + (browseWorkspace ? 1 : 0), false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);

    urlCombo = new Combo(this, SWT.DROP_DOWN | (editable ? 0 : SWT.READ_ONLY));
    urlCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    if (historyKey != null) {
      List<String> history = HISTORY.get(historyKey);
      if (history != null) {
        urlCombo.setItems(history.toArray(new String[0]));
      }
    }

    if (browseLocal) {
      Button localButton = new Button(this, SWT.PUSH);
      localButton.setText(messages.getString("Browse") + "...");
      localButton.setToolTipText(messages.getString("Browse_for_local_file"));
      localButton.addListener(SWT.Selection, e -> browseLocal());
    }
    if (browseWorkspace) {
      Button workspaceButton = new Button(this, SWT.PUSH);
      workspaceButton.setText(messages.getString("Workspace") + "...");
      workspaceButton.setToolTipText(messages.getString("Browse_workspace"));
      workspaceButton.addListener(SWT.Selection, e -> browseWorkspace());
    }
  }

  /**
   * Lets the user pick a local file and puts its URL in the field.
   */
  private void browseLocal() {
    FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
    if (fileFilters != null) {
      dialog.setFilterExtensions(fileFilters);
    }
    String selected = dialog.open();
    if (selected != null) {
      setPicked(new File(selected));
    }
  }

  /**
   * Lets the user pick a workspace file and puts its URL in the field.
   */
  private void browseWorkspace() {
    FilteredResourcesSelectionDialog dialog = new FilteredResourcesSelectionDialog(getShell(),
        false, ResourcesPlugin.getWorkspace().getRoot(), IResource.FILE);
    dialog.setTitle(messages.getString("Browse_workspace"));
    if (dialog.open() == FilteredResourcesSelectionDialog.OK) {
      Object[] result = dialog.getResult();
      if (result != null && result.length > 0 && ((IFile) result[0]).getLocation() != null) {
        setPicked(((IFile) result[0]).getLocation().toFile());
      }
    }
  }

  /**
   * Puts the picked file in the field: reduced with the editor variable context, or as a file
   * URL.
   *
   * @param file The picked file.
   */
  private void setPicked(File file) {
    if (variableContext != null) {
      setUrl(variableContext.makeRelative(file.getAbsolutePath()));
    } else {
      setUrl(file.toURI().toString());
    }
    logger.debug("Picked " + urlCombo.getText());
  }

  /**
   * @param url The URL to show in the field, <code>null</code> for none.
   */
  public void setUrl(String url) {
    String text = url != null ? url : "";
    if ((urlCombo.getStyle() & SWT.READ_ONLY) == 0) {
      urlCombo.setText(text);
    } else if (text.isEmpty()) {
      urlCombo.deselectAll();
    } else {
      // A read-only combo shows only its items: the URL becomes the selected one.
      if (urlCombo.indexOf(text) < 0) {
        urlCombo.add(text, 0);
      }
      urlCombo.select(urlCombo.indexOf(text));
    }
  }

  /**
   * Gives the URL in the field and remembers it in the history.
   *
   * @return The URL in the field, <code>null</code> if the field is empty or blank.
   */
  public String getUrl() {
    String url = urlCombo.getText();
    if (url.trim().length() == 0) {
      return null;
    }
    if (historyKey != null) {
      List<String> history = HISTORY.computeIfAbsent(historyKey, k -> new ArrayList<>());
      history.remove(url);
      history.add(0, url);
      if (history.size() > MAX_HISTORY) {
        history.remove(MAX_HISTORY);
      }
    }
    return url;
  }

  /**
   * @param fileFilters The file name patterns offered when browsing, for example "*.css".
   */
  public void setFileFilters(String[] fileFilters) {
    this.fileFilters = fileFilters;
  }

  /**
   * Enables or disables the combo box and the buttons.
   *
   * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
   */
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for (org.eclipse.swt.widgets.Control child : getChildren()) {
      child.setEnabled(enabled);
    }
  }

  /**
   * Shows the tool tip on the combo box, where the user points.
   *
   * @see org.eclipse.swt.widgets.Control#setToolTipText(java.lang.String)
   */
  @Override
  public void setToolTipText(String text) {
    super.setToolTipText(text);
    urlCombo.setToolTipText(text);
  }
}
