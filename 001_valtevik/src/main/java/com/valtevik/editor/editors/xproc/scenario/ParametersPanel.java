/*
 * The parameters an XProc scenario gives on the pipeline's parameter ports. The panel shows the values stored in the scenario, then the names the pipeline declares
 * that have no value yet.
 */
package com.valtevik.editor.editors.xproc.scenario;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

import ro.sync.exml.editor.xproc.transform.XProcParametersPortImpl;

/**
 * The parameters an XProc scenario gives on the pipeline's parameter ports.
 */
public class ParametersPanel extends NameValueTablePanel {

  /**
   * Constructor.
   *
   * @param parent The parent.
   */
  public ParametersPanel(Composite parent) {
    super(parent, messages.getString("Name"), messages.getString("Value"));
  }

  /**
   * Shows the stored values and the names the pipeline declares.
   *
   * @param xprocUrl The URL of the pipeline, may be <code>null</code>.
   * @param processor The XProc processor, may be <code>null</code>.
   * @param stored The stored values, may be <code>null</code>.
   */
  public void load(String xprocUrl, String processor, List<XProcParametersPortImpl> stored) {
    List<String[]> rows = new ArrayList<String[]>();
    if (stored != null) {
      for (XProcParametersPortImpl item : stored) {
        rows.add(new String[] {item.getName(), item.getValue()});
      }
    }
    loadRows(rows, xprocUrl, "parameter");
  }

  /**
   * @return The values given, one per row.
   */
  public List<XProcParametersPortImpl> getParameters() {
    List<XProcParametersPortImpl> result = new ArrayList<XProcParametersPortImpl>();
    for (String[] row : getRows()) {
      result.add(new XProcParametersPortImpl(row[0], row[1]));
    }
    return result;
  }
}
