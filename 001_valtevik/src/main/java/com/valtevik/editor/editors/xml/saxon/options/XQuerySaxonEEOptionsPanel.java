/*
 * Top of the XQuery panel chain. It adds schema validation of the source ("-val"), shown as a
 * strict, lax or none combo, plus check boxes for "-outval", validation-problem comments, XQuery
 * update and backup. loadOptions maps the stored validation string to a combo index and falls back
 * to strict for unknown values. getOptions maps the index back to a string. The comments box can
 * be used only while the "-outval" box is checked. That rule is enforced in three places: the
 * box's selection listener, loadOptions and setControlsEnabled. getOptions first runs the
 * inherited saveCommonOptions chain on a new EE set, then adds the EE fields.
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
import ro.sync.exml.editor.xmleditor.transform.advanced.XQuerySaxonEEAdvancedOptions;

public class XQuerySaxonEEOptionsPanel extends XQuerySaxonPEOptionsPanel {

  /**
   * Logger for logging.
   */
  private static Logger logger = LoggerFactory.getLogger(XQuerySaxonEEOptionsPanel.class);
  /**
   * The combo's item order must match STRICT_INDEX, LAX_INDEX and NONE_INDEX, because selections
   * are read and written by position.
   */
  private ComboViewer sourceValidationViewer;
  Label sourceValidationLabel;
  /**
   * Strict validation index.
   */
  private static final int STRICT_INDEX = 0;
  /**
   * Lax validation index.
   */
  private static final int LAX_INDEX = 1;
  /**
   * None validation index.
   */
  private static final int NONE_INDEX = 2;
  
  /**
   * Controls the "-update" flag saved as the XQuery update option.
   */
  private Button xqueryUpdateBox;
  /**
   * Treat warnings as results
   */
  private Button treatWarningsBox;
  /**
   * Backup enabled 
   */
  private Button backupBox;
  /**
   * Add comments for validation errors.
   */
  private Button addCommentsBox;

  public XQuerySaxonEEOptionsPanel(Composite parent) {
    super(parent);
  }

  @Override
  protected void createSchemaControls(Composite parent) {
    sourceValidationLabel = SwtUtil.createLabel(parent, messages.getString("Validation_of_the_source_file") + " (" + '\"' + "-val" + '\"' + "):");
    GridData gridData = new GridData();
    gridData.horizontalIndent = 15;
    sourceValidationLabel.setLayoutData(gridData);
    Combo sourceValidationCombo = SwtUtil.createCombo(parent, 76);
    sourceValidationCombo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    sourceValidationViewer = new ComboViewer(sourceValidationCombo);
    sourceValidationViewer.setLabelProvider(new SchemaLabelProvider());
    sourceValidationViewer.setContentProvider(new ListContentProvider());
    // The order of these entries defines indexes 0, 1 and 2. Reordering or inserting an entry
    // requires changing the index constants and both string mappings.
    String schemaSourceValidationList[] = {
        messages.getString("Schema_validation") + " (" + '\"' + "strict" + '\"' + ")",
        messages.getString("Lax_schema_validation") + " (" + '\"' + "lax" + '\"' + ")",
        messages.getString("No_schema_validation") };
    sourceValidationViewer.setInput(Arrays.asList(schemaSourceValidationList));
    
    // "Treat validation warnings as results"
    treatWarningsBox = SwtUtil.createCheckBox(parent, messages.getString("Validation_warnings_in_result") + " (" + '\"' + "-outval" + '\"' + ")");
    GridData gridData2 = new GridData();
    gridData2.horizontalSpan = 2;
    gridData2.horizontalIndent = 15;
    treatWarningsBox.setLayoutData(gridData2);
    // Unchecking "-outval" disables the comments box but keeps its check, so getOptions still
    // saves the old checked state.
    treatWarningsBox.addSelectionListener(new SelectionAdapter() {
       @Override
       public void widgetSelected(SelectionEvent e) {
         addCommentsBox.setEnabled(treatWarningsBox.getSelection());
       }
     });
    
    // "Add comments for validation errors"
    addCommentsBox = SwtUtil.createCheckBox(parent, messages.getString("Add_comments_for_validation_problems"));
    // The 35 pixel indent, against 15 for the other rows, nests the comments box visually under
    // the "-outval" box it depends on.
    GridData gridData3 = new GridData( SWT.FILL, SWT.NONE, true, false);
    gridData3.horizontalIndent = 35;
    gridData3.horizontalSpan = 2;
    addCommentsBox.setLayoutData(gridData3);
    
    xqueryUpdateBox = SwtUtil.createCheckBox(parent, messages.getString("Enable_XQuery_update") + " (\"-update:(on|off)\")");
    GridData gridData4 = new GridData();
    gridData4.horizontalIndent = 15;
    gridData4.horizontalSpan = 2;
    xqueryUpdateBox.setLayoutData(gridData4);
    
    // "Enable backup"
    backupBox = SwtUtil.createCheckBox(parent, messages.getString("Enable_backup") + " (" + '\"' + "-backup:(on|off)" + '\"' + ")");
    GridData gridData5 = new GridData();
    gridData5.horizontalIndent = 15;
    gridData5.horizontalSpan = 2;
    backupBox.setLayoutData(gridData5);
  }
  

  @Override
  protected boolean supportsSchemaValidation() {
    return true;
  }

  @Override
  protected String getTitle() {
    return MessageFormat.format(messages.getString("Saxon_edition_options"), "HE/PE/EE");
  }
  
  @Override
  protected String getAlternateTitle() {
    return MessageFormat.format(messages.getString("Saxon_edition_options"), "PE/EE");
  }

  @Override
  public void loadOptions(AdvancedTransformerOptionsBase optionsSet) {
    super.loadOptions(optionsSet);
    
    if (optionsSet instanceof XQuerySaxonEEAdvancedOptions) {
      XQuerySaxonEEAdvancedOptions xqueryAdvOp = (XQuerySaxonEEAdvancedOptions) optionsSet;

      String sourceValidation = xqueryAdvOp.getSourceValidation();
      // Each known stored string selects its matching combo position; the three strings must match
      // the ones getOptions writes.
      if ("saxon.source.schema.based.validation".equals(sourceValidation)) {
        // Strict validation
        sourceValidationViewer.getCombo().select(STRICT_INDEX);
      } else if ("saxon.source.lax.schema.based.validation".equals(sourceValidation)) {
        sourceValidationViewer.getCombo().select(LAX_INDEX);
      } else if ("saxon.source.no.schema.based.validation".equals(sourceValidation)) {
        sourceValidationViewer.getCombo().select(NONE_INDEX);
      } else {
        // Missing or invalid set strict validation by default
        if(logger.isDebugEnabled()){
          logger.debug("Invalid source schema validation setting: " + sourceValidation);
        }
        
        // For example, a null or unrecognized stored value selects index 0, so saving without
        // touching the combo stores strict validation.
        sourceValidationViewer.getCombo().select(STRICT_INDEX);
      }
      
      treatWarningsBox.setSelection(xqueryAdvOp.isTreatResultValidationErrorsAsWarnings());
      addCommentsBox.setSelection(xqueryAdvOp.isAddCommentsForValidationErrors());
      // The comments box stays enabled only if the stored warnings flag is on and the warnings box
      // is enabled. A panel that was disabled earlier therefore stays disabled after loading.
      addCommentsBox.setEnabled(xqueryAdvOp.isTreatResultValidationErrorsAsWarnings() && treatWarningsBox.isEnabled());
      backupBox.setSelection(xqueryAdvOp.isEnableBackup());
      xqueryUpdateBox.setSelection(xqueryAdvOp.isEnableXQueryUpdate());
    } else {
      logger.error("The supplied advanced options set class is not valid: " + optionsSet.getClass());
    }
  }

  /**
   * Get the buttons selection and create an advanced options set for XQuery Saxon EE.
   */
  @Override
  public AdvancedTransformerOptionsBase getOptions() {
    // super.saveCommonOptions writes the PE, HE and common fields into this same object before the
    // EE-only fields below are set.
    XQuerySaxonEEAdvancedOptions xQueryPEAdvancedOptions = new XQuerySaxonEEAdvancedOptions();
    super.saveCommonOptions(xQueryPEAdvancedOptions);

    // Strict is the default, which also covers getSelectionIndex returning -1 when nothing is
    // selected.
    String sourceValidation = "saxon.source.schema.based.validation";
    int sourceValIndex = sourceValidationViewer.getCombo().getSelectionIndex();
    if (sourceValIndex == LAX_INDEX) {
      sourceValidation = "saxon.source.lax.schema.based.validation";
    } else if (sourceValIndex == NONE_INDEX) {
      sourceValidation = "saxon.source.no.schema.based.validation";
    }

    xQueryPEAdvancedOptions.setSourceValidation(sourceValidation);
    
    xQueryPEAdvancedOptions.setTreatResultValidationErrorsAsWarnings(treatWarningsBox.getSelection());
    xQueryPEAdvancedOptions.setAddCommentsForValidationErrors(addCommentsBox.getSelection());
    xQueryPEAdvancedOptions.setEnableBackup(backupBox.getSelection());
    xQueryPEAdvancedOptions.setEnableXQueryUpdate(xqueryUpdateBox.getSelection());
    
    return xQueryPEAdvancedOptions;
  }

  @Override
  protected void setControlsEnabled(boolean enabled) {
    super.setControlsEnabled(enabled);
    sourceValidationViewer.getCombo().setEnabled(enabled);
    sourceValidationLabel.setEnabled(enabled);
    treatWarningsBox.setEnabled(enabled);
    // Enabling the panel re-enables the comments box only when the warnings box is both checked
    // and enabled, which keeps the dependency after a disable/enable cycle.
    addCommentsBox.setEnabled(enabled && treatWarningsBox.getSelection() && treatWarningsBox.isEnabled());
    xqueryUpdateBox.setEnabled(enabled);
    backupBox.setEnabled(enabled);
  }
}
