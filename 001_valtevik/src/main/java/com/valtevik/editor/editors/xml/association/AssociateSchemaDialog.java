/*
 * Asks for the schema that the Associate schema command ties to the document: its location and
 * its kind, which become an xml-model processing instruction in the prolog.
 */
package com.valtevik.editor.editors.xml.association;

import com.valtevik.editor.swtutil.BaseDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.net.URL;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import ro.sync.basic.xml.schema.SchemaDescriptor;
import ro.sync.exml.editor.xmleditor.association.SchemaAssociator;

/**
 * The dialog of the Associate schema command.
 */
public class AssociateSchemaDialog extends BaseDialog implements SchemaAssociator.Chooser {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AssociateSchemaDialog.class.getName());

  /**
   * The schema kinds, with their schematypens values.
   */
  private static final String[][] KINDS = {
    {"XML Schema", "http://www.w3.org/2001/XMLSchema"},
    {"Relax NG", "http://relaxng.org/ns/structure/1.0"},
    {"Schematron", "http://purl.oclc.org/dsdl/schematron"},
    {"NVDL", "http://purl.oclc.org/dsdl/nvdl/ns/structure/1.0"},
    {"DTD", ""}};

  /**
   * The schemas found for the document, offered first.
   */
  private final SchemaDescriptor[] detectedSchemas;

  /**
   * The location of the edited document.
   */
  private URL editorLocation;

  /**
   * The location field.
   */
  private Text locationText;

  /**
   * The kind combo.
   */
  private Combo kindCombo;

  /**
   * The chosen location.
   */
  private String location;

  /**
   * The chosen kind index.
   */
  private int kind;

  /**
   * @param parentShell The parent shell.
   * @param detectedSchemas The schemas found for the document, may be null.
   */
  public AssociateSchemaDialog(Shell parentShell, SchemaDescriptor[] detectedSchemas) {
    super(parentShell);
    this.detectedSchemas = detectedSchemas;
  }

  /**
   * @param editorLocation The location of the edited document.
   */
  public void setEditorLocation(URL editorLocation) {
    this.editorLocation = editorLocation;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(new GridLayout(2, false));
    new Label(area, SWT.NONE).setText(messages.getString("URL") + ":");
    locationText = new Text(area, SWT.BORDER);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = 350;
    locationText.setLayoutData(data);
    new Label(area, SWT.NONE).setText(messages.getString("Schema_type") + ":");
    kindCombo = new Combo(area, SWT.READ_ONLY);
    for (String[] k : KINDS) {
      kindCombo.add(k[0]);
    }
    kindCombo.select(0);
    return area;
  }

  @Override
  protected void okPressed() {
    location = locationText.getText().trim();
    kind = kindCombo.getSelectionIndex();
    super.okPressed();
  }

  /**
   * Opens the dialog.
   *
   * @param rootName The name of the document's root element, <code>null</code> when it has none.
   * @return The association instruction, or <code>null</code> if the user cancelled.
   */
  @Override
  public String chooseAssociation(String rootName) {
    logger.debug("Associate schema with {}, {} schemas found", editorLocation,
        detectedSchemas != null ? detectedSchemas.length : 0);
    if (open() != Window.OK || location == null || location.isEmpty()) {
      return null;
    }
    if (KINDS[kind][1].isEmpty()) {
      return "<!DOCTYPE " + (rootName != null ? rootName : "root") + " SYSTEM \"" + location + "\">";
    }
    return "<?xml-model href=\"" + location + "\" schematypens=\"" + KINDS[kind][1] + "\"?>";
  }

  @Override
  protected String getTitleKey() {
    return "Associate_schema";
  }

  @Override
  public String getHelpPageID() {
    return "associate-schema";
  }
}
