/*
 * Extends the Saxon options panel chain with EE controls: schema version radio buttons, a source
 * validation combo, result validation warning and add-comments checkboxes, and a streaming
 * checkbox. loadOptions first lets the superclass chain fill the inherited fields, then reads the
 * EE values from an XSLTSaxonEEAdvancedOptions. getOptions creates an XSLTSaxonEEAdvancedOptions,
 * fills the inherited fields through saveHEOptions and then writes the EE fields. The add-comments
 * checkbox is usable only while the warnings checkbox is ticked and enabled, a rule kept by the
 * warnings listener, by loadOptions and by setControlsEnabled. setControlsEnabled adds the EE
 * controls to the inherited toggle, which the common panel runs when the config file checkbox
 * changes.
 */
package com.valtevik.editor.editors.xml.saxon.options;

import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SchemaLabelProvider;
import com.valtevik.editor.swtutil.SwtUtil;

import java.text.MessageFormat;
import java.util.Arrays;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.sync.exml.editor.xmleditor.transform.advanced.XSLTSaxonEEAdvancedOptions;
import ro.sync.exml.editor.xsdeditor.SchemaVersion;

/**
 * The UI components for SaxonEE options (adds extra labels and components to SaxonHE panel).
 *
 */
public class SaxonEEOptionsPanel extends XsltSaxonPEOptionsPanel {
  /**
   * Logger for logging.
   */
  @SuppressWarnings("hiding")
  private static Logger logger = LoggerFactory.getLogger(SaxonEEOptionsPanel.class);

  /**
   * Viewer over the three source validation labels; load and save compare its combo index with
   * VALIDATION_STRICT, VALIDATION_LAX and VALIDATION_NONE, so the list order in
   * createSchemaControls must stay strict, lax, none.
   */
  private ComboViewer schemaValidationViewer;
  
  /**
   * Schema validation of the input file label.
   */
  Label validationLabel;
  
  /**
   * Constant indicating a strict schema-based validation of the source file(s).
   */
  private static final int VALIDATION_STRICT = 0;
  
  /**
   * Constant indicating a lax schema-based validation of the source file(s).
   */
  private static final int VALIDATION_LAX = 1;
  
  /**
   * Constant indicating a no schema-based validation of the source file(s).
   */
  private static final int VALIDATION_NONE = 2;

  /**
   * The label for the xml schema version.
   */
  private Label schemaVersionLabel;

  /**
   * XML schema version 1.1.
   */
  private Button schemaVersion11Button;

  /**
   * XML schema version 1.0.
   */
  private Button schemaVersion10Button;
  
  /**
   * Report validation warnings as soft validation errors.
   */
  private Button validationWarningsButton;

  /**
   * Add comments for validation problems.
   */
  private Button addCommentsButton;

  /**
   * Enable streaming.
   */
  private Button streamingButton;

  /**
   * Constructor.
   *
   * @param parent The parent.
   */
  public SaxonEEOptionsPanel(final Composite parent) {
    super(parent);
  }

  
  @Override
  protected void createSchemaControls(final Composite composite) {
    // Schema version.
    schemaVersionLabel = SwtUtil.createLabel(composite, messages.getString("Xml_schema_version"));
    GridData gData = new GridData(SWT.FILL, SWT.NONE, false, false);
    gData.horizontalIndent = 15;
    schemaVersionLabel.setLayoutData(gData);
    final Composite versionsComposite = SwtUtil.createComposite(composite, 2, 0);
    versionsComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
    // Both version buttons share versionsComposite, and loadOptions clears both before it selects
    // one, so the two never end up selected together after a load.
    schemaVersion11Button = SwtUtil.createRadioButton(versionsComposite, SchemaVersion.VERSION_1_1.getVersion());
    schemaVersion10Button = SwtUtil.createRadioButton(versionsComposite, SchemaVersion.VERSION_1_0.getVersion());

    // Validation of the input file.
    // Label.
    validationLabel = SwtUtil.createLabel(composite,
        messages.getString("Validation_of_the_source_file") + " (\"-val\"):");
    gData = new GridData(SWT.FILL, SWT.NONE, false, false);
    gData.horizontalIndent = 15;
    validationLabel.setLayoutData(gData);
    final Combo schemaValidationCombe = SwtUtil.createCombo(composite, 76);
    schemaValidationCombe.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
    schemaValidationViewer = new ComboViewer(schemaValidationCombe);
    schemaValidationViewer.setLabelProvider(new SchemaLabelProvider());
    schemaValidationViewer.setContentProvider(new ListContentProvider());
    // Position in this array is the validation index that load and save use: 0 strict, 1 lax, 2
    // none.
    final String[] inputValidation = {
            messages.getString("Schema_validation") + " (\"strict\")",
            messages.getString("Lax_schema_validation") + " (\"lax\")",
            messages.getString("No_schema_validation")
    };
    schemaValidationViewer.setInput(Arrays.asList(inputValidation));
    
    // Is validating the result allowed.
    // Treat validation warnings as soft validation errors.
    validationWarningsButton = SwtUtil.createCheckBox(composite,
            messages.getString("Validation_warnings_in_result") + " (\"-outval\")");
    gData = new GridData();
    gData.horizontalSpan = 2;
    gData.horizontalIndent = 15;
    validationWarningsButton.setLayoutData(gData);
    // Unticking the warnings checkbox disables add-comments but keeps its selection, and
    // getOptions still saves that selection.
    validationWarningsButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        SaxonEEOptionsPanel.this.addCommentsButton.setEnabled(validationWarningsButton.getSelection());
      }
    });
    // Add comments for validation problems.
    addCommentsButton = SwtUtil.createCheckBox(composite,
            messages.getString("Add_comments_for_validation_problems"));
    gData = new GridData(SWT.FILL, SWT.NONE, false, false);
    gData.horizontalSpan = 2;
    gData.horizontalIndent = 35;
    addCommentsButton.setLayoutData(gData);

  
    // Enable streaming.
    streamingButton = SwtUtil.createCheckBox(composite, messages.getString("Enable_streaming_mode"));
    final GridData streamingData = new GridData();
    streamingData.horizontalSpan = 2;
    streamingData.horizontalIndent = 15;
    streamingButton.setLayoutData(streamingData);
  }
  
  @Override
  protected boolean supportsSchemaValidation() {
    return true;
  }

  @Override
  protected String getTitle() {
    // The edition list is substituted into the message pattern's placeholder; getAlternateTitle
    // formats the same pattern with "PE/EE" instead of "HE/PE/EE".
    return MessageFormat.format(messages.getString("Saxon_edition_options"), "HE/PE/EE");
  }

  @Override
  protected String getAlternateTitle() {
    return MessageFormat.format(messages.getString("Saxon_edition_options"), "PE/EE");
  }

  @Override
  public void loadOptions(final AdvancedTransformerOptionsBase options) {
    // Load the common stuff.
    super.loadOptions(options);
    // By this point the superclass chain has loaded the inherited fields and called
    // setControlsEnabled, so the enabled state of the warnings checkbox read below already
    // reflects the config file choice. An options object of any other type is logged as an error
    // and leaves the EE controls as they were.
    if (options instanceof XSLTSaxonEEAdvancedOptions) {
      // Continue with SaxonEE specific options.
      final XSLTSaxonEEAdvancedOptions xsltSaxonEEAdvancedOptions = (XSLTSaxonEEAdvancedOptions) options;
      // Schema version: can be 1.0 or 1.1.
      schemaVersion10Button.setSelection(false);
      schemaVersion11Button.setSelection(false);
      // A null version also selects 1.1, because equals on the 1.0 constant never matches null.
      final String schemaVersionString = xsltSaxonEEAdvancedOptions.getSchemaVersion();
      if (SchemaVersion.VERSION_1_0.getVersion().equals(schemaVersionString)) {
        schemaVersion10Button.setSelection(true);
      } else {
        // Any other value defaults to 1.1.
        schemaVersion11Button.setSelection(true);
      }
      
      // The validation value of the source file(s).
      final String sourceValidation = xsltSaxonEEAdvancedOptions.getSourceValidation();
      // Maps the stored key to a combo index; an unknown or null key selects strict, whereas the
      // common panel falls back to ignorable for an unknown strip policy.
      if ("saxon.source.schema.based.validation".equals(sourceValidation)) {
        this.schemaValidationViewer.getCombo().select(VALIDATION_STRICT);
      } else if ("saxon.source.lax.schema.based.validation".equals(sourceValidation)) {
        this.schemaValidationViewer.getCombo().select(VALIDATION_LAX);
      } else if ("saxon.source.no.schema.based.validation".equals(sourceValidation)) {
        this.schemaValidationViewer.getCombo().select(VALIDATION_NONE);
      } else {
        // Should never happen
        if (logger.isDebugEnabled()) {
          logger.debug("Invalid source schema validation setting: " + sourceValidation);
        }
        this.schemaValidationViewer.getCombo().select(VALIDATION_STRICT);
      }
      
      this.validationWarningsButton.setSelection(xsltSaxonEEAdvancedOptions.isTreatResultValidationErrorsAsWarnings());
      this.addCommentsButton.setSelection(xsltSaxonEEAdvancedOptions.isAddCommentsForValidationErrors());
      // Built from the loaded flag and the warnings checkbox's enabled state: while a config file
      // is in use, setControlsEnabled has disabled the warnings checkbox, so add-comments stays
      // disabled even when the flag is true.
      this.addCommentsButton.setEnabled(
              this.validationWarningsButton.isEnabled() 
              && xsltSaxonEEAdvancedOptions.isTreatResultValidationErrorsAsWarnings());
      this.streamingButton.setSelection(xsltSaxonEEAdvancedOptions.isStreamingEnabled());
    } else {
      logger.error("The supplied advanced options set class is not valid: " + options.getClass());
    }
  }
  
  @Override
  public AdvancedTransformerOptionsBase getOptions() {
    final XSLTSaxonEEAdvancedOptions options = new XSLTSaxonEEAdvancedOptions();
    
    // The common attributes.
    super.saveHEOptions(options);
    
    // 1.1 is checked first; if neither button is selected, setSchemaVersion is not called and the
    // new options object keeps whatever default it has.
    if (schemaVersion11Button.getSelection()) {
      options.setSchemaVersion(SchemaVersion.VERSION_1_1.getVersion());
    } else if (schemaVersion10Button.getSelection()) {
      options.setSchemaVersion(SchemaVersion.VERSION_1_0.getVersion());
    } 

    // Specific stuff for Saxon EE.
    // we have strict selected by default
    String sourceValidation = "saxon.source.schema.based.validation";
    // A selection index of -1 (nothing selected) or 0 keeps the strict key; only 1 and 2 replace
    // it.
    final int validationSelectionIndex = this.schemaValidationViewer.getCombo().getSelectionIndex();
    if (validationSelectionIndex == VALIDATION_LAX) {
      sourceValidation = "saxon.source.lax.schema.based.validation";
    } else if (validationSelectionIndex == VALIDATION_NONE) {
      sourceValidation = "saxon.source.no.schema.based.validation";
    }
    options.setSourceValidation(sourceValidation);
    options.setTreatResultValidationErrorsAsWarnings(this.validationWarningsButton.getSelection());
    options.setAddCommentsForValidationErrors(this.addCommentsButton.getSelection());
    options.setStreamingEnabled(streamingButton.getSelection());

    return options;
  }

  @Override
  protected void setControlsEnabled(final boolean enabled) {
    // The superclass toggles the inherited controls first; the lines below add the EE ones.
    super.setControlsEnabled(enabled);
    
    schemaVersionLabel.setEnabled(enabled);
    schemaVersion11Button.setEnabled(enabled);
    schemaVersion10Button.setEnabled(enabled);
    schemaValidationViewer.getCombo().setEnabled(enabled);
    validationWarningsButton.setEnabled(enabled);
    // Repeats the add-comments rule so that re-enabling the panel, for example after the config
    // file checkbox is cleared, does not enable add-comments while warnings are unticked;
    // validationWarningsButton.isEnabled() already equals enabled here because the line above set
    // it.
    addCommentsButton.setEnabled(enabled && validationWarningsButton.getSelection()
            && validationWarningsButton.isEnabled());
    validationLabel.setEnabled(enabled);
    streamingButton.setEnabled(enabled);
  }

}
