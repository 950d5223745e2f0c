/*
 * Base class for scenario dialogs. It holds the fields that subclasses fill in: title, flags for
 * the preference checkbox, read-only, save-on-close and auto-save, plus the scenario list,
 * storage, URL, hint and helper. It sets the shell text from the title, saves the preference
 * checkbox value to Options whenever close runs, sizes bar buttons, and grows or shrinks the shell
 * by changes in extra height.
 */
package com.valtevik.editor.editors.xml.transform;

import com.valtevik.editor.swtutil.BaseDialog;

import java.net.URL;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

import ro.sync.basic.util.NumberParserUtil;
import ro.sync.exml.editor.scenario.BaseScenario;
import ro.sync.exml.options.Options;

public abstract class AbstractScenarioDialog extends BaseDialog {

  protected String title = null;
  protected boolean showPreference;
  protected boolean readOnly = false;
  protected ro.sync.exml.editor.scenario.ScenarioStorage scenarioStorage;
  protected List<BaseScenario> scenarios;
  protected URL url;
  private String hint = null;
  /**
   * close reads this without a null check, so a subclass must assign it before the dialog can
   * close.
   */
  protected BooleanOptionField preference;

  protected boolean saveOnClose;
  /**
   * True by default; setAutoSave turns it off.
   */
  protected boolean autoSave = true;
  protected ScenarioDialogHelper helper;
  /**
   * The extra height already added to the shell, which resizeBy uses to compute the next change.
   */
  protected int extraHeight = 0;
  
  /**
   * Creates the scenario dialog with the given title.
   */
  public AbstractScenarioDialog(Shell parentShell, String title, boolean showPreference, boolean saveOnClose, boolean readOnly) {
    super(parentShell, true, true);
    this.title = title;
    this.showPreference = showPreference;
    this.saveOnClose = saveOnClose;
    this.readOnly = readOnly;
  }

  /**
   * @see org.eclipse.jface.window.Window#configureShell(Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(title);
  }

  /**
   * @see BaseDialog#close()
   */
  @Override
  public boolean close() {
    // Saves the checkbox value under its option key on every close, whether the dialog was
    // confirmed or cancelled.
    Options.getInstance().setBooleanProperty(
        preference.getOptionKey(), preference.getValue());
    return super.close();
  }

  /**
   * Sets the button's layout data.
   *
   * @param button Button.
   */
  protected void setButtonLayoutData(Button button) {
    GridData layoutData = new GridData(SWT.END, SWT.NONE, false, false);
    // The button whose data equals the integer 10 is aligned left and takes spare width; all
    // others align to the end.
    if (NumberParserUtil.valueOfInteger(10).equals(button.getData())) {
      layoutData = new GridData(SWT.LEFT, SWT.NONE, true, false);
    }
    int minWidth = 61;
    // The width is the larger of 61 dialog units in pixels and the button's natural width.
    layoutData.widthHint = Math.max(
        convertHorizontalDLUsToPixels(minWidth),
        button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
    button.setLayoutData(layoutData);
  }

  /**
   * Gets the scenarios
   * @return list of BaseScenario
   */
  public List<BaseScenario> getScenarios() {
    return scenarios;
  }
  
  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getTitleKey()
   */
  @Override
  protected String getTitleKey() {
    return title;
  }

  /**
   * Set whether to auto save the scenarios in this dialog
   */
  public void setAutoSave(boolean autoSave) {
    this.autoSave  = autoSave;
  }

  /**
   * Changes the shell height by the difference from the previous extra height.
   *
   * @param extraHeight The new extra height.
   */
  protected void resizeBy(int extraHeight) {
    Rectangle rect = getShell().getBounds();
    // Applies only the change: starting at 0, resizeBy(40) adds 40 pixels, a later resizeBy(10)
    // removes 30, and resizeBy(0) restores the original height.
    getShell().setBounds(rect.x, rect.y, rect.width, rect.height + extraHeight - this.extraHeight);
    this.extraHeight  = extraHeight;
  }

  public void setHint(String hint) {
    this.hint = hint;
  }
  
  public String getHint() {
    return hint;
  }
}
