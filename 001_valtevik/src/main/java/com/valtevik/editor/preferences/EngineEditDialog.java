/*
 * Dialog that adds or edits a custom transformation engine of the Custom engines page: the
 * fields of ProcessorDialog (name, description, command line) and the engine type (for example
 * XSLT or XQuery). The name may not be that of another engine in the list.
 */
package com.valtevik.editor.preferences;

import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import ro.sync.cmdline.CmdLineInfo;

/**
 * Dialog for a custom engine and its type.
 */
public class EngineEditDialog extends ProcessorDialog {

  /**
   * The engine types offered.
   */
  private final String[] engineTypes;

  /**
   * The type chosen; the initial one until OK.
   */
  private String engineType;

  /**
   * The index of the type selected when the engine has none, -1 for none.
   */
  private final int defaultIndex;

  /**
   * The type combo.
   */
  private Combo typeCombo;

  /**
   * @param parentShell The parent shell.
   * @param engine The engine to edit.
   * @param engineTypes The engine types offered.
   * @param engineType The engine's current type.
   * @param engines All the engines.
   * @param engineIndex The index of the engine in the list, -1 for a new engine.
   * @param defaultIndex The index of the type selected when the engine has no known type, -1 for
   *          none.
   */
  public EngineEditDialog(Shell parentShell, CmdLineInfo engine, String[] engineTypes,
      String engineType, List<?> engines, int engineIndex, int defaultIndex) {
    super(parentShell, engineIndex >= 0 ? engine : null, null, "Custom_engines");
    this.engineTypes = engineTypes;
    this.engineType = engineType;
    this.defaultIndex = defaultIndex;
    // The other engines: the edited one keeps its own name.
    List<Object> others = new ArrayList<Object>(engines);
    if (engineIndex >= 0 && engineIndex < others.size()) {
      others.remove(engineIndex);
    }
    setExistingInfos(others);
  }

  /**
   * Adds the engine type combo.
   *
   * @see com.valtevik.editor.preferences.ProcessorDialog#createCustomControls(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected void createCustomControls(Composite panel) {
    SwtUtil.createLabel(panel, messages.getString("Type"));
    typeCombo = new Combo(panel, SWT.READ_ONLY | SWT.DROP_DOWN);
    typeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    typeCombo.setItems(engineTypes);
    int index = typeCombo.indexOf(engineType != null ? engineType : "");
    if (index < 0 && defaultIndex >= 0 && defaultIndex < engineTypes.length) {
      index = defaultIndex;
    }
    typeCombo.select(Math.max(index, 0));
  }

  /**
   * @see com.valtevik.editor.preferences.ProcessorDialog#okPressed()
   */
  @Override
  protected void okPressed() {
    engineType = typeCombo.getText();
    super.okPressed();
  }

  /**
   * @return The engine entered, after OK.
   */
  public CmdLineInfo getEngine() {
    return getCmdLineInfo();
  }

  /**
   * @return The engine type chosen.
   */
  public String getEngineType() {
    return engineType;
  }

  /**
   * @see com.valtevik.editor.preferences.ProcessorDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "preferences-custom-engines";
  }
}
