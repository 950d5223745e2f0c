/*
 * The options an XProc scenario gives to the pipeline. The panel shows the values stored in the scenario, then the names the pipeline declares
 * that have no value yet.
 */
package com.valtevik.editor.editors.xproc.scenario;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

import ro.sync.exml.editor.xproc.transform.XProcOptionImpl;

/**
 * The options an XProc scenario gives to the pipeline.
 */
public class OptionsPanel extends NameValueTablePanel {

  /**
   * Constructor.
   *
   * @param parent The parent.
   */
  public OptionsPanel(Composite parent) {
    super(parent, messages.getString("Name"), messages.getString("Value"));
  }

  /**
   * Shows the stored values and the names the pipeline declares.
   *
   * @param xprocUrl The URL of the pipeline, may be <code>null</code>.
   * @param processor The XProc processor, may be <code>null</code>.
   * @param stored The stored values, may be <code>null</code>.
   */
  public void load(String xprocUrl, String processor, List<XProcOptionImpl> stored) {
    List<String[]> rows = new ArrayList<String[]>();
    if (stored != null) {
      for (XProcOptionImpl item : stored) {
        rows.add(new String[] {item.getName(), item.getValue()});
      }
    }
    loadRows(rows, xprocUrl, "option");
  }

  /**
   * @return The values given, one per row.
   */
  public List<XProcOptionImpl> getOptions() {
    List<XProcOptionImpl> result = new ArrayList<XProcOptionImpl>();
    for (String[] row : getRows()) {
      result.add(new XProcOptionImpl(row[0], row[1]));
    }
    return result;
  }
}
