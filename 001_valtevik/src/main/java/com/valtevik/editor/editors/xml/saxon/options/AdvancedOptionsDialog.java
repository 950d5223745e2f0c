/*
 * Dialog for editing one Saxon advanced options set. createDialogArea picks a panel class from the
 * runtime type of the set passed to the constructor, fills it from that set and gives it the extra
 * parameter names. close reads the panel back into the options field, and getOptions returns that
 * field. The panel exists only after createDialogArea runs, so getOptions returns the original set
 * until the dialog has been opened and closed.
 */
package com.valtevik.editor.editors.xml.saxon.options;

import com.valtevik.editor.swtutil.BaseDialog;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import ro.sync.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.sync.exml.editor.xmleditor.transform.advanced.XQuerySaxonEEAdvancedOptions;
import ro.sync.exml.editor.xmleditor.transform.advanced.XQuerySaxonPEAdvancedOptions;
import ro.sync.exml.editor.xmleditor.transform.advanced.XSLTSaxonEEAdvancedOptions;
import ro.sync.exml.editor.xmleditor.transform.advanced.XSLTSaxonHEAdvancedOptions;
import ro.sync.exml.editor.xmleditor.transform.advanced.XSLTSaxonPEAdvancedOptions;
import ro.sync.xml.transformer.TransformerUtil;

public class AdvancedOptionsDialog extends BaseDialog {

  /**
   * Saxon advanced options.
   */
  private AdvancedTransformerOptionsBase options;
  /**
   * Transformation scenario name.
   */
  private String transformationName;
  /**
   * The options panel.
   */
  private OptionsPanel optionsPanel;
  /**
   * The extra parameter names passed to the options panel.
   */
  private final String[] extraParamNames;
  
  /**
   * Constructor.
   * 
   * @param parentShell The parent shell.
   * @param advopt Options.
   * @param transformationName Transformation scenario name.
   * @param extraParamNames The extra parameter names passed to the options panel.
   */
  public AdvancedOptionsDialog(Shell parentShell, AdvancedTransformerOptionsBase advopt, String transformationName, String[] extraParamNames) {
    super(parentShell);
    this.options = advopt;
    this.transformationName = transformationName;
    this.extraParamNames = extraParamNames;
  }
  
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite dialogComponent = (Composite) super.createDialogArea(parent);
    dialogComponent.setLayout(new GridLayout(1, false));

    // The first matching instanceof wins, so a set that matches more than one branch gets the
    // panel of the earliest branch.
    if (this.options instanceof XSLTSaxonEEAdvancedOptions) {
      optionsPanel = new SaxonEEOptionsPanel(dialogComponent);
    } else if (this.options instanceof XSLTSaxonPEAdvancedOptions) {
      optionsPanel = new XsltSaxonPEOptionsPanel(dialogComponent);
    } else if (this.options instanceof XSLTSaxonHEAdvancedOptions) {
      optionsPanel = new SaxonHEOptionsPanel(dialogComponent);
    } else if (this.options instanceof XQuerySaxonEEAdvancedOptions) {
      optionsPanel = new XQuerySaxonEEOptionsPanel(dialogComponent);
    } else if (this.options instanceof XQuerySaxonPEAdvancedOptions) {
      optionsPanel = new XQuerySaxonPEOptionsPanel(dialogComponent);
    } else {
      // Any other type, including a null set, falls through to the XQuery HE panel.
      optionsPanel = new XQuerySaxonHEOptionsPanel(dialogComponent);
    }

    // The panel is filled right after it is built, so its controls show the stored values before
    // the dialog becomes visible.
    optionsPanel.loadOptions(options);
    optionsPanel.setExtraParameterNames(extraParamNames);
    
    return dialogComponent;
  }

  @Override
  protected void configureShell(Shell newShell) {
    // The title is the scenario's display name followed by " - " and the localized text for
    // "Advanced_options".
    newShell.setText(TransformerUtil.getDisplayName(transformationName) + " - " 
        + messages.getString("Advanced_options"));
    
    super.configureShell(newShell);
  }
  
  @Override
  public boolean close() {
    // The panel is read before super.close, while its widgets still exist. A null set stays null,
    // and so does the field if the dialog area was never created.
    if(options != null && optionsPanel != null){
      options = optionsPanel.getOptions();
    }
    return super.close();
  }
  
  /**
   * @return the advanced options set.
   */
  public AdvancedTransformerOptionsBase getOptions() {
    // Returns the set given to the constructor, or after close a new object built by the panel.
    return options;
  }

  @Override
  protected String getTitleKey() {
    // Identifier string for this dialog, handed to the BaseDialog machinery through this override.
    return "Advanced_options";
  }
  
  @Override
  public String getHelpPageID() {
    // Help page identifier used for this dialog.
    return "preferences-advanced-xslt-saxon8";
  }
}
