/*
 * Builds and runs a preferences page that maps XSLT processor command-line flags to stored
 * options. The -l and -noext checkboxes and three mutually exclusive -w recovery radios are
 * created by createPageContents, which must run before initializePageValues and storePageValues
 * use the fields. The -noext checkbox is stored inverted, as whether extension function calls are
 * allowed. The recovery policy is stored as one of three string values, with recovery with
 * warnings as the fallback in both directions.
 */
package com.valtevik.editor.preferences;

import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;

/**
 * This class is the view describing the saxon option page.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class XSLSaxon6OptionsPage extends DefaultPreferencePage {
  /**
   * <code>true</code> for line numbering.
   */
  private Button lineNumberingButton = null;

  /**
   * Extension calls button.
   */
  private Button disableExtensionCallsButton = null;

  /**
   * Recover silently.
   */
  private Button recoverSilentlyButton = null;

  /**
   * Recover with warnings.
   */
  private Button recoverWithWarningsButton = null;

  /**
   * Do not recover.
   */
  private Button doNotRecoverButton = null;
  
  /**
   * @see com.valtevik.editor.preferences.DefaultPreferencePage#createPageContents(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createPageContents(Composite parent) {

    // One column with no vertical grab, so the controls stack at their natural height.
    Composite contentPanel = new Composite(parent, SWT.NONE);
    GridLayout contentLayout = new GridLayout(1, false);
    contentLayout.marginHeight = 0;
    contentLayout.marginWidth = 0;
    contentPanel.setLayout(contentLayout);
    contentPanel.setLayoutData(new GridData(GridData.FILL, 0, true, false));

    // Line numbering check box.
    lineNumberingButton = SwtUtil.createCheckBox(contentPanel, messages.getString("Line_numbering") +  " (\"-l\")");
    
    // Disable extension calls.
    disableExtensionCallsButton = SwtUtil.createCheckBox(contentPanel, messages.getString("Disable_calls_on_extension_functions") +  " (\"-noext\")");
    
    // Recover policy
    SwtUtil.createLabel(contentPanel, messages.getString("Error_recover_policy") + ":");
    // The radios get their own composite, so SWT groups only these three as mutually exclusive,
    // apart from the checkboxes above.
    Composite recoverPolicyContaier = new Composite(contentPanel, SWT.NONE);
    GridLayout rcLayout = new GridLayout(1, false);
    rcLayout.marginHeight = 0;
    rcLayout.marginWidth = 0;
    recoverPolicyContaier.setLayout(rcLayout);
    recoverPolicyContaier.setLayoutData(new GridData(GridData.FILL, 0, true, false));

    recoverSilentlyButton = SwtUtil.createRadioButton(recoverPolicyContaier, messages.getString("Recover_silently") +  " (\"-w0\")");
    recoverWithWarningsButton = SwtUtil.createRadioButton(recoverPolicyContaier, messages.getString("Recover_with_warnings") +  " (\"-w1\")");
    doNotRecoverButton = SwtUtil.createRadioButton(recoverPolicyContaier, messages.getString("Do_not_recover") +  " (\"-w2\")");

    return contentPanel;
  }

  /**
   * @see com.valtevik.editor.preferences.DefaultPreferencePage#initializePageValues()
   */
  @Override
  protected void initializePageValues() {
    // "-l" -> LineNumbering
    lineNumberingButton.setSelection(options.getBooleanProperty("saxon6.line.numbering"));
    
    // "-noext" -> Actually the inverted value of AllowCallsOnExtensionFunctions
    disableExtensionCallsButton.setSelection(!options.getBooleanProperty("saxon6.allow.calls.on.extension.functions"));
    
    // "-w*"
    recoverSilentlyButton.setSelection(false);
    // All three radios are cleared first, because setSelection does not deselect siblings and a
    // previous selection could otherwise remain.
    recoverWithWarningsButton.setSelection(false);
    doNotRecoverButton.setSelection(false);
    // A null or unrecognised stored value falls through to the final branch and selects recovery
    // with warnings.
    String silentRecoverValue = options.getStringProperty("saxon6.recover.policy");
    if ("saxon.recover.silently".equals(silentRecoverValue)) {
      recoverSilentlyButton.setSelection(true);
    } else if ("saxon.recover.with.warning".equals(silentRecoverValue)) {
      recoverWithWarningsButton.setSelection(true);
    } else if ("saxon.do.not.recover".equals(silentRecoverValue)) {
      doNotRecoverButton.setSelection(true);
    } else {
      // The default.
      recoverWithWarningsButton.setSelection(true);
    }
  }

  /**
   * @see com.valtevik.editor.preferences.DefaultPreferencePage#storePageValues()
   */
  @Override
  protected void storePageValues() {
    // "-l" -> LineNumbering
    options.setBooleanProperty("saxon6.line.numbering", lineNumberingButton.getSelection());
    
    // "-noext" -> Actually the inverted value of AllowCallsOnExtensionFunctions
    options.setBooleanProperty("saxon6.allow.calls.on.extension.functions", 
        !disableExtensionCallsButton.getSelection());
    
    // "-w*"
    String silentRecoverValue = "saxon.recover.with.warning";
    // Starts from the warnings value and overrides it only when the silent or do-not-recover radio
    // is selected, so an empty selection also stores warnings.
    if (recoverSilentlyButton.getSelection()) {
      silentRecoverValue = "saxon.recover.silently";
    } else if (doNotRecoverButton.getSelection()) {
      silentRecoverValue = "saxon.do.not.recover";
    }
    options.setStringProperty("saxon6.recover.policy", silentRecoverValue);
  }

  /**
   * Get the help page ID.
   * 
   * @see com.valtevik.editor.preferences.DefaultPreferencePage#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    // The identifier of the help topic shown for this page.
    return "preferences-xslt-saxon6";
  }
  
  @Override
  protected String getOptionPaneKey() {
    // The key returned to the base page for this option pane.
    return "key.xslt.saxon6.option.pane";
  }
}
