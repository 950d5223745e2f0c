/*
 * Adds a single "-ext" check box, which allows calls on extension functions, to the XQuery HE
 * panel. loadOptions lets the superclass fill its controls, then reads the flag from an
 * XQuerySaxonPEAdvancedOptions set. getOptions builds a new PE set and fills it through the
 * saveCommonOptions override, which writes the flag and then delegates. The EE panel extends this
 * class and reuses that saveCommonOptions chain.
 */
package com.valtevik.editor.editors.xml.saxon.options;

import com.valtevik.editor.swtutil.SwtUtil;

import java.text.MessageFormat;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.sync.exml.editor.xmleditor.transform.advanced.SaxonHEAdvancedOptions;
import ro.sync.exml.editor.xmleditor.transform.advanced.XQuerySaxonPEAdvancedOptions;

public class XQuerySaxonPEOptionsPanel extends XQuerySaxonHEOptionsPanel {

  /**
   * Logger for logging.
   */
  private static Logger logger = LoggerFactory.getLogger(XQuerySaxonPEOptionsPanel.class);

  /**
   * <code>true</code> to allow calls on extension functions
   */
  private Button allowExtensionCallsBox;

  public XQuerySaxonPEOptionsPanel(Composite parent) {
    super(parent);
  }

  @Override
  protected boolean supportsPEOptions() {
    // Always true here, which pairs with the createPEControls override that builds the "-ext" box.
    return true;
  }

  @Override
  protected void createPEControls(Composite parent) {
    allowExtensionCallsBox = SwtUtil.createCheckBox(parent, messages.getString("Allow_calls_on_extension_functions") + " (" + '\"' + "-ext" + '\"' + ")");
    GridData gridData = new GridData();
    gridData.horizontalSpan = 2;
    gridData.horizontalIndent = 15;
    allowExtensionCallsBox.setLayoutData(gridData);
  }

  @Override
  protected String getTitle() {
    // The "HE/PE" heading; the EE subclass overrides it with its own edition list.
    return MessageFormat.format(messages.getString("Saxon_edition_options"), "HE/PE");
  }

  @Override
  public void loadOptions(AdvancedTransformerOptionsBase optionsSet) {
    // The superclass loads its own controls first; if the set is not a PE set, only an error is
    // logged and the "-ext" box keeps its previous state.
    super.loadOptions(optionsSet);
    if (optionsSet instanceof XQuerySaxonPEAdvancedOptions) {
      XQuerySaxonPEAdvancedOptions xqueryAdvOp = (XQuerySaxonPEAdvancedOptions) optionsSet;
      allowExtensionCallsBox.setSelection(xqueryAdvOp.isAllowCallsOnExtensionFunctions());
    } else {
      logger.error("The supplied advanced options set class is not valid: " + optionsSet.getClass());
    }
  }

  /**
   * Get the buttons selection and create an advanced options set containing 
   * the corresponding options
   */
  @Override
  public AdvancedTransformerOptionsBase getOptions() {
    XQuerySaxonPEAdvancedOptions xQueryPEAdvancedOptions = new XQuerySaxonPEAdvancedOptions();
    // Resolves to the override below, so the extension flag and all inherited fields land in the
    // new object.
    saveCommonOptions(xQueryPEAdvancedOptions);
    return xQueryPEAdvancedOptions;
  }

  @Override
  protected void saveCommonOptions(SaxonHEAdvancedOptions saxonHEAdvancedOptions) {
    ((XQuerySaxonPEAdvancedOptions) saxonHEAdvancedOptions).setAllowCallsOnExtensionFunctions(allowExtensionCallsBox.getSelection());
    // The cast above relies on the caller passing an XQuerySaxonPEAdvancedOptions, as getOptions
    // here does. The extension flag is written before the inherited fields.
    super.saveCommonOptions(saxonHEAdvancedOptions);
  }

  @Override
  protected void setControlsEnabled(boolean enabled) {
    super.setControlsEnabled(enabled);
    // The inherited controls are toggled first, then the "-ext" box owned by this class.
    allowExtensionCallsBox.setEnabled(enabled);
  }
}
