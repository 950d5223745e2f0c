/*
 * Extends the common Saxon panel with HE controls: XPath tracing (only outside author mode), line
 * numbering, attribute default expansion, a DTD source validation combo, and initial mode and
 * template text fields. The common createControls calls createTraceControls first and
 * createExtraControls after the optimization checkbox, which places these rows within the shared
 * layout. loadOptions runs the common loading first and then fills the HE controls from an
 * XSLTSaxonHEAdvancedOptions. saveHEOptions writes the common fields and then the HE fields, and
 * it is shared with subclasses whose getOptions create a richer options type. setControlsEnabled
 * adds some HE controls to the common toggle.
 */
package com.valtevik.editor.editors.xml.saxon.options;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.Arrays;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.sync.exml.editor.xmleditor.transform.advanced.XSLTSaxonHEAdvancedOptions;

/**
 * The UI components for SaxonHE options.
 *
 */
public class SaxonHEOptionsPanel extends SaxonCommonOptionsPanel {
  /**
   * Logger for logging.
   */
  private static Logger logger = LoggerFactory.getLogger(SaxonHEOptionsPanel.class);

  /**
   * Combo box for choosing the DTD validation of the source.
   */
  private ComboViewer dtdValidationViewer;

  /**
   * Line numbering enabled?
   */
  private Button lineNumberingButton;

  /**
   * Trace within XPath expressions.
   */
  private Button traceXPathButton;

  /**
   * Default/fixed attributes.
   */
  private Button expandAttributeDefaultsButton;

  /**
   * Initial mode text for templates.
   */
  private Text initialModeText;

  /**
   * Initial named template.
   */
  private Text initialTemplateText;

  /**
   * The label for "DTD-based validation of the source file".
   */
  private Label dtdValidationLabel;

  /**
   * Constructor.
   *
   * @param parent The parent.
   */
  public SaxonHEOptionsPanel(final Composite parent) {
    super(parent);
  }


  /**
   * The common createControls calls this before it creates the optimization checkbox, so the trace
   * checkbox sits above it.
   */
  @Override
  protected void createTraceControls(final Composite parent) {

    // Trace into XPath.
    // Not available in author but only Oxygen IDE.
    final GridData buttonData = new GridData();
    // In author mode traceXPathButton is never created and stays null, which is why loadOptions
    // and saveHEOptions repeat this isAuthor check before touching it.
    if (!EditorPlugin.isAuthor()) {
      final StringBuilder text = new StringBuilder();
      text.append(messages.getString("Trace_into_XPath_expressions"))
      .append(" (").append(messages.getString("applies_to_debugging_sessions")).append(")");
      traceXPathButton = SwtUtil.createCheckBox(parent, text.toString());
      buttonData.horizontalSpan = 2;
      buttonData.horizontalIndent = 15;
      traceXPathButton.setLayoutData(buttonData);
    }
  }

  /**
   * Creates the options panel contents specific to the used edition.
   *
   * @param parent The parent component.
   */
  @Override
  protected void createExtraControls(final Composite parent) {
    // Called from the common createControls right after the optimization checkbox and before
    // createAdvancedControls, so these rows appear between those two.
    final GridData buttonData = new GridData();
    // Line numbering
    lineNumberingButton = SwtUtil.createCheckBox(parent, messages.getString("Line_numbering") + " (\"-l\")");
    GridData gData = new GridData();
    gData.horizontalSpan = 2;
    gData.horizontalIndent = 15;
    lineNumberingButton.setLayoutData(gData);

    // Attribute defaults
    // Expand attribute defaults/fixed attributes (DTD)
    expandAttributeDefaultsButton = SwtUtil.createCheckBox(parent, messages.getString("Expand_attribute_defaults") + " (\"-expand\")");
    gData = new GridData();
    gData.horizontalSpan = 2;
    gData.horizontalIndent = 15;
    expandAttributeDefaultsButton.setLayoutData(gData);

    // DTD validation of the input file.
    // Label.
    dtdValidationLabel = SwtUtil.createLabel(parent,
        messages.getString("DTD_based_validation_of_the_source_file") + " (\"-dtd\"):");
    final GridData labelData = new GridData();
    labelData.horizontalIndent = 15;
    dtdValidationLabel.setLayoutData(labelData);
    final Combo dtdValidationCombe = SwtUtil.createCombo(parent, 76);
    dtdValidationCombe.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    dtdValidationViewer = new ComboViewer(dtdValidationCombe);
    // The label depends only on the Integer element: 0 shows "On", 2 shows "Recover", and 1 or any
    // other value shows "Off".
    dtdValidationViewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(final Object element) {
        String label = messages.getString("Off");
        if (element instanceof Integer) {
          final Integer intValue = (Integer) element;
          if (intValue.intValue() == 0) {
            label = messages.getString("On");
          } else if (intValue.intValue() == 2) {
            label = messages.getString("Recover");
          }
        }
        return label;
      }
    });
    dtdValidationViewer.setContentProvider(new ListContentProvider());
    // This order gives the combo order Off, On, Recover; the saved value is the Integer element
    // itself, not the combo index, so reordering the array changes the display but not what is
    // stored.
    final Integer [] inputValues = {
        1,
        0,
        2
    };
    dtdValidationViewer.setInput(Arrays.asList(inputValues));
  }


  /**
   * Creates the options panel contents specific to the used edition.
   *
   * @param parent The parent component.
   */
  @Override
  protected void createModeControls(final Composite parent) {
    // Initial mode.
    // Label.
    final Label initialModeLabel = SwtUtil.createLabel(parent, "Mode (\"-im\"):");
    final GridData labelData = new GridData();
    labelData.horizontalIndent = 15;
    initialModeLabel.setLayoutData(labelData);
    initialModeText = SwtUtil.createText(parent);
    final GridData fData = new GridData(SWT.FILL, SWT.NONE, true, false);
    initialModeText.setLayoutData(fData);
    initialModeText.setToolTipText(messages.getString("Use_the_clark_notation_for_namespace"));
    // Initial template
    // Label.
    final Label initialTemplateLabel = SwtUtil.createLabel(parent, "Template (\"-it\"):");
    final GridData buttonData = new GridData();
    buttonData.horizontalIndent = 15;
    initialTemplateLabel.setLayoutData(buttonData);
    initialTemplateText = SwtUtil.createText(parent);
    final GridData gData = new GridData(SWT.FILL, SWT.NONE, true, false);
    initialTemplateText.setLayoutData(gData);
    initialTemplateText.setToolTipText(messages.getString("Use_the_clark_notation_for_namespace"));
  }

  @Override
  protected boolean supportsTemplates() {
    return true;
  }


  @Override
  public void loadOptions(final AdvancedTransformerOptionsBase options) {
    // Specific to Saxon HE... the common stuff first.
    super.loadOptions(options);
    
    if (options instanceof XSLTSaxonHEAdvancedOptions) {
    final XSLTSaxonHEAdvancedOptions xsltSaxonHEAdvancedOptions = (XSLTSaxonHEAdvancedOptions) options;
    // The stored int is boxed and matched against the Integer list by equality, so a stored 2
    // selects "Recover" at position 2 and a stored 1 selects "Off" at position 0.
    this.dtdValidationViewer.setSelection(new StructuredSelection(Integer.valueOf(xsltSaxonHEAdvancedOptions.getDtdSourceValidation())));
    this.lineNumberingButton.setSelection(xsltSaxonHEAdvancedOptions.isLineNumbering());
    if (!EditorPlugin.isAuthor()) {
      this.traceXPathButton.setSelection(xsltSaxonHEAdvancedOptions.isTracingIntoXPathExpression());
    }
    this.expandAttributeDefaultsButton.setSelection(xsltSaxonHEAdvancedOptions.isExpandAttributeDefaults());
    // Initial mode and template.
    if (xsltSaxonHEAdvancedOptions.getInitialMode() != null) {
      // A null mode or template leaves the text field's current content in place instead of
      // clearing it.
      this.initialModeText.setText(xsltSaxonHEAdvancedOptions.getInitialMode());
    }
    if (xsltSaxonHEAdvancedOptions.getInitialTemplate() != null) {
      this.initialTemplateText.setText(xsltSaxonHEAdvancedOptions.getInitialTemplate());
    }
    } else {
      logger.error("The supplied advanced options set class is not valid: " + options.getClass());
    }
  }

  @Override
  public AdvancedTransformerOptionsBase getOptions() {
    // Creates the HE options type; subclasses such as the EE panel create their own subtype and
    // call saveHEOptions on it.
    final XSLTSaxonHEAdvancedOptions options = new XSLTSaxonHEAdvancedOptions();

    // Common and HE specific options.
    saveHEOptions(options);

    return options;
  }

  /**
   * Save the configuration options specific to SaxonHE, after the common ones.
   *
   * @param options The saving options.
   */
  protected void saveHEOptions(final XSLTSaxonHEAdvancedOptions options) {
    // Stuff common for all options.
    super.saveCommonOptions(options);
    // Reads the viewer's selected Integer element, not the combo index, so the saved value is 1, 0
    // or 2 as listed in createExtraControls.
    options.setDtdSourceValidation(
        (Integer) ((StructuredSelection) this.dtdValidationViewer.getSelection()).getFirstElement());
    options.setLineNumbering(this.lineNumberingButton.getSelection());
    if (!EditorPlugin.isAuthor()) {
      options.setTraceIntoXPathExpression(this.traceXPathButton.getSelection());
    }
    options.setExpandAttributeDefaults(this.expandAttributeDefaultsButton.getSelection());
    // Mode and template are trimmed and set only when non-empty, so a blank or whitespace-only
    // field leaves that option unset on the new options object.
    String temp = this.initialModeText.getText();
    temp = temp.trim();
    if (temp.length() > 0) {
      options.setInitialMode(temp);
    }
    temp = this.initialTemplateText.getText();
    temp = temp.trim();
    if (temp.length() > 0) {
      options.setInitialTemplate(temp);
    }
  }

  @Override
  protected void setControlsEnabled(final boolean enabled) {
    // Only the DTD label and combo, line numbering and attribute default controls join the
    // inherited toggle; the trace checkbox and the mode and template fields keep their state.
    super.setControlsEnabled(enabled);
    dtdValidationLabel.setEnabled(enabled);
    dtdValidationViewer.getCombo().setEnabled(enabled);
    lineNumberingButton.setEnabled(enabled);
    expandAttributeDefaultsButton.setEnabled(enabled);
  }


  @Override
  protected boolean supportsDtdValidation() {
    return true;
  }

  @Override
  protected String getTitle() {
    // Replaces the common panel's null title with the localized advanced options heading; the EE
    // panel overrides this again.
    return messages.getString("Advanced_options");
  }

}
