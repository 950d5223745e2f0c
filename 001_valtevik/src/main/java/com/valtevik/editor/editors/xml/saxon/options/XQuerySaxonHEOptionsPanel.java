/*
 * Base XQuery options panel on top of SaxonCommonOptionsPanel. Through createAdvancedControls it
 * adds one check box for the linked tree model ("-tree:linked"), and it answers false to
 * supportsDtdValidation. loadOptions and the saveCommonOptions override move that flag between the
 * box and an XQuerySaxonHEAdvancedOptions set. getOptions builds a new HE set, and the PE and EE
 * subclasses extend the same load and save chain.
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
import ro.sync.exml.editor.xmleditor.transform.advanced.XQuerySaxonHEAdvancedOptions;

public class XQuerySaxonHEOptionsPanel extends SaxonCommonOptionsPanel {

  /**
   * Logger for logging.
   */
  private static Logger logger = LoggerFactory.getLogger(XQuerySaxonHEOptionsPanel.class);
  private Button linkedTreeModelBox;

  public XQuerySaxonHEOptionsPanel(Composite parent) {
    super(parent);
  }

  @Override
  protected String getTitle() {
    // This panel returns no title of its own; the PE and EE subclasses return edition headings.
    return null;
  }

  @Override
  public void loadOptions(AdvancedTransformerOptionsBase optionsSet) {
    super.loadOptions(optionsSet);
    if (optionsSet instanceof XQuerySaxonHEAdvancedOptions) {
      XQuerySaxonHEAdvancedOptions xQuerySaxonHEAdvancedOptions = (XQuerySaxonHEAdvancedOptions) optionsSet;
      // Runs only for an XQuerySaxonHEAdvancedOptions set, after the superclass has loaded the
      // common values.
      linkedTreeModelBox.setSelection(xQuerySaxonHEAdvancedOptions.isEnabledLinkedTreeModel());
    } else {
      logger.error("The supplied advanced options set class is not valid: " + optionsSet.getClass());
    }
  }

  /**
   * Get the buttons selection and create an advanced options set containing
   * the corresponding options.
   */
  @Override
  public AdvancedTransformerOptionsBase getOptions() {
    XQuerySaxonHEAdvancedOptions xQuerySaxonHEAdvancedOptions = new XQuerySaxonHEAdvancedOptions();
    // The saveCommonOptions override below fills both the common fields and the linked tree flag
    // into this new object.
    saveCommonOptions(xQuerySaxonHEAdvancedOptions);
    return xQuerySaxonHEAdvancedOptions;
  }

  @Override
  protected void saveCommonOptions(SaxonHEAdvancedOptions saxonHEAdvancedOptions) {
    // Common fields are saved first, then the linked tree flag. The cast requires an
    // XQuerySaxonHEAdvancedOptions, which getOptions here supplies.
    super.saveCommonOptions(saxonHEAdvancedOptions);
    ((XQuerySaxonHEAdvancedOptions) saxonHEAdvancedOptions).setEnabledLinkedTreeModel(linkedTreeModelBox.getSelection());
  }

  @Override
  protected void createAdvancedControls(Composite parent) {
    // MessageFormat puts the quoted "-tree:linked" switch, in parentheses, into the placeholder of
    // the localized label text.
    linkedTreeModelBox = SwtUtil.createCheckBox(parent, MessageFormat.format(
        messages.getString("Xquery_use_linked_tree_model"), 
        "(" + '\"' + "-tree:linked" + '\"' + ")"));
    linkedTreeModelBox.setToolTipText(messages.getString("Xquery_use_linked_tree_model_tooltip"));
    GridData gridData = new GridData();
    gridData.horizontalSpan = 2;
    gridData.horizontalIndent = 15;
    linkedTreeModelBox.setLayoutData(gridData);
  }
  
  @Override
  protected void setControlsEnabled(boolean enabled) {
    super.setControlsEnabled(enabled);
    // The inherited controls are toggled first, then the linked tree box.
    linkedTreeModelBox.setEnabled(enabled);
  }

  @Override
  protected boolean supportsDtdValidation() {
    // Always false for this XQuery panel.
    return false;
  }
}
