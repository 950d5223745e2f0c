/*
 * The dialog that asks for the URL of the schema to associate with a document. The URL is typed or
 * picked from the URLs used before under the dialog's history key, or browsed among the local files
 * or the workspace. The chosen URL is given back relative to the document location when both are
 * in the same place, as it is written in the document.
 */
package com.valtevik.editor.editors.json;

import com.valtevik.editor.editors.xml.UrlChooser;
import com.valtevik.editor.swtutil.BaseDialog;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks for the URL of a schema.
 */
public class SchemaSelectionDialog extends BaseDialog {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(SchemaSelectionDialog.class.getName());

  /**
   * The title of the dialog, already translated.
   */
  private final String title;

  /**
   * The category of the operation, such as "Validate".
   */
  private final String category;

  /**
   * The label in front of the URL field.
   */
  private final String label;

  /**
   * The key of the URL history.
   */
  private final String historyKey;

  /**
   * The file name patterns offered when browsing.
   */
  private final String[] filters;

  /**
   * <code>true</code> to offer the workspace browse.
   */
  private final boolean browseWorkspace;

  /**
   * The location of the document the schema is for.
   */
  private URL editorLocation;

  /**
   * The URL field.
   */
  private UrlChooser urlChooser;

  /**
   * The URL chosen, set when the dialog closes with OK.
   */
  private String schemaURL;

  /**
   * Creates the dialog.
   *
   * @param shell The parent shell.
   * @param title The title, already translated.
   * @param category The category of the operation.
   * @param label The label in front of the URL field.
   * @param historyKey The key of the URL history.
   * @param filters The file name patterns offered when browsing.
   * @param schemaType The kind of schema, -1 for any.
   * @param multipleSchemas <code>true</code> to choose several schemas.
   * @param browseWorkspace <code>true</code> to offer the workspace browse.
   */
  public SchemaSelectionDialog(Shell shell, String title, String category, String label, String historyKey,
      String[] filters, int schemaType, boolean multipleSchemas, boolean browseWorkspace) {
    super(shell);
    this.title = title;
    this.category = category;
    this.label = label;
    this.historyKey = historyKey;
    this.filters = filters;
    this.browseWorkspace = browseWorkspace;
  }

  /**
   * @param editorLocation The location of the document the schema is for.
   */
  public void setEditorLocation(URL editorLocation) {
    this.editorLocation = editorLocation;
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(title);
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    Label urlLabel = new Label(area, SWT.NONE);
    urlLabel.setText(label);
    urlChooser = new UrlChooser(area, historyKey, filters, browseWorkspace);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = 500;
    urlChooser.setLayoutData(data);
    return area;
  }

  /**
   * Keeps the chosen URL before the dialog closes.
   */
  @Override
  protected void okPressed() {
    schemaURL = relativize(urlChooser.getText().trim());
    logger.debug("{} schema chosen: {}", category, schemaURL);
    super.okPressed();
  }

  /**
   * @param url The chosen URL.
   * @return The URL relative to the document location when it is in the same folder or below it.
   */
  private String relativize(String url) {
    if (editorLocation == null || url.isEmpty()) {
      return url;
    }
    try {
      URI base = editorLocation.toURI().resolve(".");
      URI relative = base.relativize(new URI(url));
      return relative.isAbsolute() ? url : relative.toString();
    } catch (URISyntaxException e) {
      return url;
    }
  }

  /**
   * @return The URL chosen, <code>null</code> if the dialog was cancelled.
   */
  public String getSchemaURL() {
    return schemaURL;
  }

  @Override
  protected String getTitleKey() {
    return null;
  }

  @Override
  public String getHelpPageID() {
    return "associate-schema";
  }
}
