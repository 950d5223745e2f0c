/*
 * Lets the user pick a schema type and a schema URL for a document type, and converts between that
 * pair and a DocTypeSchemaPO. The read-only combo lists fixed type descriptions. Whenever its
 * selection changes, the URL chooser's file filters are reset to the extension that
 * getSchemaExtension maps the description to, plus a catch-all. setSchema fills both controls and
 * falls back to XML Schema with an empty URL when given null. getSchema builds a new PO only when
 * the URL is not blank.
 */
package com.valtevik.editor.preferences.doctype;

import com.valtevik.editor.editors.xml.UrlChooserField;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.Arrays;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import ro.sync.exml.editor.persistance.DocTypeSchemaPO;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.ui.application.HelpPageProvider;
import ro.sync.util.editorvars.EditorVariableContext;

public class DocumentTypeSchemaPanel extends Composite implements HelpPageProvider {

  /**
   * Shared by all instances for the label texts.
   */
  private static final Translator translator = TranslationManager.getTranslator();

  private ComboViewer typeCombo;
  private UrlChooserField schemaField;

  public DocumentTypeSchemaPanel(Composite parent, EditorVariableContext editorVariableContext) {
    super(parent, SWT.NONE);

    // Two columns, a label and its control, with the info label spanning both.
    this.setLayout(new GridLayout(2, false));

    Label infoLabel = SwtUtil.createLabel(this, translator.getString("Document_type_schema_info"));
    GridData layoutData = new GridData(SWT.FILL, SWT.NONE, true, false);
    layoutData.horizontalSpan = 2;
    infoLabel.setLayoutData(layoutData);

    SwtUtil.createLabel(this, translator.getString("Schema_type") + ":");
    typeCombo = new ComboViewer(this, SWT.DROP_DOWN | SWT.READ_ONLY);
    typeCombo.setContentProvider(new ListContentProvider());
    // These descriptions are compared literally in getSchemaExtension, and setSchema and getSchema
    // convert them with DocTypeSchemaPO.typeToDescription and descriptionToType.
    typeCombo.setInput(Arrays.asList(
        new Object[] { "DTD", "RNC Schema", "RNG Schema", "RNG Schema + Schematron", "XML Schema",
            "XML Schema + Schematron", "NVDL" }));
    typeCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

    SwtUtil.createLabel(this, translator.getString("Schema_uri") + ":");
    // Nothing is selected in the combo yet at this point, so this yields the default xsd.
    String extension = getSchemaExtension();
    // Variable insertion flags, depending on whether a variable context is available.
    schemaField = new UrlChooserField(this, null, new String[] { extension },
        editorVariableContext != null ? 42 : 16, editorVariableContext);
    schemaField.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

    typeCombo.addSelectionChangedListener(new ISelectionChangedListener() {
      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        String extension = getSchemaExtension();
        // Choosing RNC Schema, for example, sets the filters to *.rnc and *.
        schemaField.setFileFilters(new String[] { "*." + extension, "*" });
      }
    });
  }

  private String getSchemaExtension() {
    // xsd covers both XML Schema entries and also an empty selection, whose first element is null.
    String extension = "xsd";
    // Reads the description straight from the combo, so the result always follows the current
    // selection.
    String type = (String) ((StructuredSelection) typeCombo.getSelection()).getFirstElement();
    if ("DTD".equals(type)) {
      extension = "dtd";
    } else if ("RNG Schema".equals(type)
        || "RNG Schema + Schematron".equals(type)) {
      extension = "rng";
    } else if ("RNC Schema".equals(type)) {
      extension = "rnc";
    } else if ("NVDL".equals(type)) {
      extension = "nvdl";
    }

    return extension;
  }

  public void setSchema(DocTypeSchemaPO value) {
    if (value != null) {
      // The stored type code is turned into its combo description before selecting it.
      String schemaType = DocTypeSchemaPO.typeToDescription(value.getType());
      typeCombo.setSelection(new StructuredSelection(schemaType));
      schemaField.setUrl(value.getURI());
    } else {
      // With no schema the panel resets to XML Schema and clears the URL, so getSchema then
      // returns null until a URL is entered.
      typeCombo.setSelection(new StructuredSelection("XML Schema"));
      schemaField.setUrl("");
    }
  }

  public DocTypeSchemaPO getSchema() {
    DocTypeSchemaPO docTypeSchema = null;

    String url = schemaField.getUrl();
    // A null or whitespace-only URL means no schema, and null is returned whatever type is
    // selected.
    if (url != null && url.trim().length() > 0) {
      String type = (String) ((StructuredSelection) typeCombo.getSelection()).getFirstElement();
      // The type is converted back from the selected description, the inverse of the conversion in
      // setSchema.
      docTypeSchema = new DocTypeSchemaPO(url, DocTypeSchemaPO.descriptionToType(type));
    }

    return docTypeSchema;
  }

  @Override
  public String getHelpPageID() {
    return "document-type-schema-tab";
  }

}
