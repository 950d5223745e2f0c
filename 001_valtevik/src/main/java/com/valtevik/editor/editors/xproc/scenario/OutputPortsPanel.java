/*
 * The output ports of an XProc scenario and the URLs each writes to, with what is opened after the run. The panel shows the values stored in the scenario, then the names the pipeline declares
 * that have no value yet.
 */
package com.valtevik.editor.editors.xproc.scenario;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import ro.sync.exml.editor.xproc.transform.XProcOutputPortImpl;
import ro.sync.util.editorvars.EditorVariableContext;

/**
 * The output ports of an XProc scenario and the URLs each writes to, with what is opened after the run.
 */
public class OutputPortsPanel extends NameValueTablePanel {

  /**
   * The editor variables context the values may use, may be <code>null</code>.
   */
  private final EditorVariableContext variablesContext;

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param variablesContext The editor variables context, may be <code>null</code>.
   */
  public OutputPortsPanel(Composite parent, EditorVariableContext variablesContext) {
    super(parent, messages.getString("Name"), messages.getString("Value"));
    this.variablesContext = variablesContext;
    openInEditorButton = new Button(this, SWT.CHECK);
    openInEditorButton.setText(messages.getString("Open_in_editor"));
    openInEditorButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    openOtherButton = new Button(this, SWT.CHECK);
    openOtherButton.setText(messages.getString("Open_in_browser") + ":");
    locationText = new Text(this, SWT.BORDER | SWT.SINGLE);
    locationText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    openOtherButton.addListener(SWT.Selection, e -> locationText.setEnabled(openOtherButton.getSelection()));
  }

  /**
   * Open the results in an editor.
   */
  private final Button openInEditorButton;

  /**
   * Open another location in the browser.
   */
  private final Button openOtherButton;

  /**
   * The location opened in the browser.
   */
  private final Text locationText;

  /**
   * @return <code>true</code> to open the results in an editor.
   */
  public boolean isOpenInEditor() {
    return openInEditorButton.getSelection();
  }

  /**
   * @return <code>true</code> to open another location in the browser.
   */
  public boolean isOpenOtherLocationInBrowser() {
    return openOtherButton.getSelection();
  }

  /**
   * @return The location opened in the browser.
   */
  public String getLocationToOpenInBrowserURL() {
    return locationText.getText().trim();
  }

  /**
   * Shows the stored values and the names the pipeline declares.
   *
   * @param xprocUrl The URL of the pipeline, may be <code>null</code>.
   * @param processor The XProc processor, may be <code>null</code>.
   * @param stored The stored values, may be <code>null</code>.
   * @param openInEditor <code>true</code> to open the results in an editor.
   * @param openOtherLocationInBrowser <code>true</code> to open another location in the browser.
   * @param locationToOpenInBrowserURL The location opened in the browser.
   */
  public void load(String xprocUrl, String processor, List<XProcOutputPortImpl> stored, boolean openInEditor,
      boolean openOtherLocationInBrowser, String locationToOpenInBrowserURL) {
    openInEditorButton.setSelection(openInEditor);
    openOtherButton.setSelection(openOtherLocationInBrowser);
    locationText.setText(locationToOpenInBrowserURL != null ? locationToOpenInBrowserURL : "");
    locationText.setEnabled(openOtherLocationInBrowser);
    List<String[]> rows = new ArrayList<String[]>();
    if (stored != null) {
      for (XProcOutputPortImpl item : stored) {
        rows.add(new String[] {item.getName(), item.getValue()});
      }
    }
    loadRows(rows, xprocUrl, "output");
  }

  /**
   * @return The values given, one per row.
   */
  public List<XProcOutputPortImpl> getOutputPorts() {
    List<XProcOutputPortImpl> result = new ArrayList<XProcOutputPortImpl>();
    for (String[] row : getRows()) {
      result.add(new XProcOutputPortImpl(row[0], row[1]));
    }
    return result;
  }
}
