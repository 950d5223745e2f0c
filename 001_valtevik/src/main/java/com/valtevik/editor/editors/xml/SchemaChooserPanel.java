/*
 * Panel where the user chooses a schema for a document: its URL (typed, picked from the list of
 * schemas used before, or browsed) and its type (XML Schema, DTD, RELAX NG in XML or compact
 * syntax, NVDL). The type follows the extension of the chosen URL unless the user picks it. Each
 * chosen schema is told to the schemaSelected hook. The panel's grid has three columns, so callers
 * can add their own rows (label, field spanning two columns) below the schema rows.
 * Schema type codes: 1 DTD, 2 XML Schema, 3 RELAX NG compact syntax, 4 RELAX NG XML syntax,
 * 9 NVDL; 0 means no schema type.
 */
package com.valtevik.editor.editors.xml;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Panel that chooses a schema URL and its type.
 */
public class SchemaChooserPanel {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SchemaChooserPanel.class.getName());

  /**
   * The translator of the messages.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * The schema type codes, in the order of the type combo.
   */
  private static final int[] TYPES = {2, 1, 4, 3, 9};

  /**
   * The schema type names, in the order of the type combo.
   */
  private static final String[] TYPE_NAMES = {
      "XML Schema", "DTD", "RELAX NG XML syntax", "RELAX NG compact syntax", "NVDL"};

  /**
   * The schemas chosen before, the most recent first, kept for the session.
   */
  private static final List<String> HISTORY = new ArrayList<String>();

  /**
   * The most schemas kept in the history.
   */
  private static final int MAX_HISTORY = 20;

  /**
   * The panel.
   */
  private final Composite panel;

  /**
   * The schema URL field.
   */
  private final Combo urlCombo;

  /**
   * The schema type combo.
   */
  private final Combo typeCombo;

  /**
   * The URL relative schema locations are resolved against, <code>null</code> for none.
   */
  private final URL baseURL;

  /**
   * The embedded Schematron rules check box, <code>null</code> when not shown.
   */
  private final Button embeddedSchematronButton;

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param baseURL The URL relative schema locations are resolved against, <code>null</code> for
   * none.
   * @param showEmbeddedSchematron <code>true</code> to show the embedded Schematron rules check
   * box.
   * @param embeddedSchematronLabel The label of that check box.
   * @param option1 Kept as given.
   * @param option2 Kept as given.
   * @param option3 Kept as given.
   * @param historyKey Kept as given.
   * @param option4 Kept as given.
   */
  public SchemaChooserPanel(Composite parent, URL baseURL, boolean showEmbeddedSchematron,
      String embeddedSchematronLabel, boolean option1, boolean option2, boolean option3,
      String historyKey, boolean option4) {
    this.baseURL = baseURL;
    panel = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(3, false);
    layout.marginWidth = 0;
    panel.setLayout(layout);

    new Label(panel, SWT.NONE).setText(messages.getString("URL") + ":");
    urlCombo = new Combo(panel, SWT.DROP_DOWN);
    urlCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    urlCombo.setItems(HISTORY.toArray(new String[0]));
    urlCombo.addListener(SWT.DefaultSelection, e -> chosen(false));
    // Enter chooses the URL and does not press the default button of the dialog.
    urlCombo.addListener(SWT.Traverse, e -> e.doit &= e.detail != SWT.TRAVERSE_RETURN);
    urlCombo.addListener(SWT.Selection, e -> chosen(false));
    Button browse = new Button(panel, SWT.PUSH);
    browse.setText(messages.getString("Browse") + "...");
    browse.addListener(SWT.Selection, e -> {
      FileDialog dialog = new FileDialog(panel.getShell(), SWT.OPEN);
      dialog.setFilterExtensions(new String[] {"*.xsd;*.dtd;*.rng;*.rnc;*.nvdl", "*.*"});
      String path = dialog.open();
      if (path != null) {
        try {
          urlCombo.setText(new File(path).toURI().toURL().toExternalForm());
          chosen(false);
        } catch (MalformedURLException ex) {
          logger.error(ex.getMessage(), ex);
        }
      }
    });

    new Label(panel, SWT.NONE).setText(messages.getString("Schema_type") + ":");
    typeCombo = new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY);
    typeCombo.setItems(TYPE_NAMES);
    GridData typeData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    typeData.horizontalSpan = 2;
    typeCombo.setLayoutData(typeData);
    typeCombo.addListener(SWT.Selection, e -> chosen(true));

    if (showEmbeddedSchematron) {
      embeddedSchematronButton = new Button(panel, SWT.CHECK);
      embeddedSchematronButton.setText(embeddedSchematronLabel);
      GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
      data.horizontalSpan = 3;
      embeddedSchematronButton.setLayoutData(data);
    } else {
      embeddedSchematronButton = null;
    }
  }

  /**
   * The user chose a schema or a type: the type follows the extension unless the user picked it,
   * the schema goes in the history and is told.
   *
   * @param typePicked <code>true</code> when the user picked the type.
   */
  private void chosen(boolean typePicked) {
    URL url = getSchemaURL();
    if (url == null) {
      return;
    }
    if (!typePicked) {
      int type = typeFromExtension(url.getPath());
      if (type == 0) {
        type = getDefaultSchemaType();
      }
      selectType(type);
    }
    String text = urlCombo.getText().trim();
    HISTORY.remove(text);
    HISTORY.add(0, text);
    if (HISTORY.size() > MAX_HISTORY) {
      HISTORY.remove(MAX_HISTORY);
    }
    schemaSelected(getSchemaType(), url);
  }

  /**
   * @param path A schema path.
   * @return The schema type of its extension, 0 when the extension tells none.
   */
  private static int typeFromExtension(String path) {
    String p = path.toLowerCase();
    if (p.endsWith(".xsd")) {
      return 2;
    } else if (p.endsWith(".dtd") || p.endsWith(".ent") || p.endsWith(".mod")) {
      return 1;
    } else if (p.endsWith(".rng")) {
      return 4;
    } else if (p.endsWith(".rnc")) {
      return 3;
    } else if (p.endsWith(".nvdl")) {
      return 9;
    }
    return 0;
  }

  /**
   * Shows a schema type in the type combo.
   *
   * @param type The schema type, 0 to clear.
   */
  private void selectType(int type) {
    typeCombo.deselectAll();
    for (int i = 0; i < TYPES.length; i++) {
      if (TYPES[i] == type) {
        typeCombo.select(i);
      }
    }
  }

  /**
   * Told of each schema chosen.
   *
   * @param optionType The schema type.
   * @param selectedFile The schema.
   */
  protected void schemaSelected(int optionType, URL selectedFile) {
    logger.debug("Schema chosen: " + selectedFile);
  }

  /**
   * @return The schema type used when the extension of the chosen schema tells none, 0 for none.
   */
  protected int getDefaultSchemaType() {
    return 0;
  }

  /**
   * @return The panel; its grid has three columns.
   */
  public Control getControl() {
    return panel;
  }

  /**
   * @return The chosen schema, resolved against the base URL, <code>null</code> when the field is
   * empty or not a URL.
   */
  public URL getSchemaURL() {
    String text = urlCombo.getText().trim();
    if (text.isEmpty()) {
      return null;
    }
    try {
      return baseURL != null ? new URL(baseURL, text) : new URL(text);
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * @return The schema type, 0 when none is chosen.
   */
  public int getSchemaType() {
    int index = typeCombo.getSelectionIndex();
    if (index >= 0) {
      return TYPES[index];
    }
    URL url = getSchemaURL();
    return url != null ? typeFromExtension(url.getPath()) : 0;
  }

  /**
   * Empties the schema field and the type.
   */
  public void clearSelection() {
    urlCombo.setText("");
    typeCombo.deselectAll();
  }

  /**
   * Shows a schema, its type taken from the extension.
   *
   * @param schema The schema, <code>null</code> for none.
   */
  public void setSchema(URL schema) {
    if (schema != null) {
      urlCombo.setText(schema.toExternalForm());
      int type = typeFromExtension(schema.getPath());
      selectType(type != 0 ? type : getDefaultSchemaType());
    }
  }

  /**
   * @return The schema location as typed, <code>null</code> when empty.
   */
  public String getSchemaLocation() {
    String text = urlCombo.getText().trim();
    return text.isEmpty() ? null : text;
  }

  /**
   * @return The URL relative schema locations are resolved against, <code>null</code> for none.
   */
  public URL getBaseURL() {
    return baseURL;
  }

  /**
   * @return The grammar pool of a DTD; this panel chooses none, so <code>null</code>.
   */
  public String getDtdGrammarPool() {
    return null;
  }
}
