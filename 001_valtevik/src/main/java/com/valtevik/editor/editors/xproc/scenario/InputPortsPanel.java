/*
 * The input ports of an XProc scenario and the URLs of the documents each reads. The panel shows the values stored in the scenario, then the names the pipeline declares
 * that have no value yet.
 */
package com.valtevik.editor.editors.xproc.scenario;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

import ro.sync.exml.editor.xproc.transform.XProcInputPortImpl;
import ro.sync.util.editorvars.EditorVariableContext;

/**
 * The input ports of an XProc scenario and the URLs of the documents each reads.
 */
public class InputPortsPanel extends NameValueTablePanel {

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
  public InputPortsPanel(Composite parent, EditorVariableContext variablesContext) {
    super(parent, messages.getString("Name"), messages.getString("Value"));
    this.variablesContext = variablesContext;
  }

  /**
   * Shows the stored values and the names the pipeline declares.
   *
   * @param xprocUrl The URL of the pipeline, may be <code>null</code>.
   * @param processor The XProc processor, may be <code>null</code>.
   * @param stored The stored values, may be <code>null</code>.
   */
  public void load(String xprocUrl, String processor, List<XProcInputPortImpl> stored) {
    List<String[]> rows = new ArrayList<String[]>();
    if (stored != null) {
      for (XProcInputPortImpl item : stored) {
        rows.add(new String[] {item.getName(), item.getValue()});
      }
    }
    loadRows(rows, xprocUrl, "input");
  }

  /**
   * @return The values given, one per row.
   */
  public List<XProcInputPortImpl> getInputPorts() {
    List<XProcInputPortImpl> result = new ArrayList<XProcInputPortImpl>();
    for (String[] row : getRows()) {
      result.add(new XProcInputPortImpl(row[0], row[1]));
    }
    return result;
  }
}
