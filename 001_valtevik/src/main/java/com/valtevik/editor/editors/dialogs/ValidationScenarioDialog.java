/*
 * The dialog that configures the validation scenarios associated with a document. It lists the
 * scenarios the document has, lets the user remove some of them, and closes with "Save and
 * validate" (return code 0: the caller stores the scenarios and validates), "Save" (return code 2:
 * the caller only stores them) or Cancel (nothing changes).
 */
package com.valtevik.editor.editors.dialogs;

import com.valtevik.editor.editors.ValidationBaseEditor;
import com.valtevik.editor.swtutil.BaseDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.scenario.BaseScenario;

/**
 * Configures the validation scenarios of a document.
 */
public class ValidationScenarioDialog extends BaseDialog {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ValidationScenarioDialog.class.getName());

  /**
   * Return code of the "Save" button: store the scenarios without validating.
   */
  public static final int SAVE_ID = 2;

  /**
   * The scenarios being edited.
   */
  private final List<BaseScenario> scenarios;

  /**
   * The location of the validated document.
   */
  private final URL editorLocation;

  /**
   * The editor of the document.
   */
  private final ValidationBaseEditor editor;

  /**
   * The list that shows the scenarios.
   */
  private org.eclipse.swt.widgets.List scenariosList;

  /**
   * Creates the dialog.
   *
   * @param shell The parent shell.
   * @param scenarios The scenarios associated with the document.
   * @param editorLocation The location of the document.
   * @param editor The editor of the document.
   */
  public ValidationScenarioDialog(Shell shell, List<BaseScenario> scenarios, URL editorLocation,
      ValidationBaseEditor editor) {
    super(shell);
    this.scenarios = new ArrayList<BaseScenario>(scenarios);
    this.editorLocation = editorLocation;
    this.editor = editor;
  }

  /**
   * Lays out the document location, the scenario list and the remove button.
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(new GridLayout(2, false));
    Label location = new Label(area, SWT.NONE);
    location.setText(editorLocation != null ? editorLocation.toExternalForm() : "");
    location.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

    scenariosList = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
    GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true);
    listData.heightHint = 150;
    listData.widthHint = 400;
    scenariosList.setLayoutData(listData);
    for (BaseScenario scenario : scenarios) {
      scenariosList.add(scenario.getName());
    }

    Button remove = new Button(area, SWT.PUSH);
    remove.setText(messages.getString("Remove"));
    remove.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
    remove.addListener(SWT.Selection, e -> {
      int[] selected = scenariosList.getSelectionIndices();
      // Removed from the end so the remaining indices stay valid.
      for (int i = selected.length - 1; i >= 0; i--) {
        scenarios.remove(selected[i]);
        scenariosList.remove(selected[i]);
      }
    });
    return area;
  }

  /**
   * Adds "Save and validate" (OK), "Save" and Cancel.
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    createButton(parent, IDialogConstants.OK_ID, messages.getString("Save_and_validate"), true);
    createButton(parent, SAVE_ID, messages.getString("Save"), false);
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
  }

  /**
   * The "Save" button closes the dialog with its own return code.
   */
  @Override
  protected void buttonPressed(int buttonId) {
    if (buttonId == SAVE_ID) {
      setReturnCode(SAVE_ID);
      close();
    } else {
      super.buttonPressed(buttonId);
    }
  }

  /**
   * @return The scenarios as the user left them.
   */
  public List<BaseScenario> getScenarios() {
    logger.debug("Scenarios for {}: {}", editor != null ? editor.getEditorLocation() : null, scenarios.size());
    return scenarios;
  }

  @Override
  protected String getTitleKey() {
    return "Configure_validation_scenario";
  }

  @Override
  public String getHelpPageID() {
    return "validation-scenario";
  }
}
