/*
 * Read-only combo box that lists the database connections configured in the preferences, by name,
 * the first one chosen. The list is read when the combo is made and read again on refresh.
 */
package com.valtevik.editor.importwizards.db;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import ro.sync.db.ConnectionManager;

/**
 * Combo box of the configured database connections.
 */
public class ConnectionCombo {

  /**
   * The combo box.
   */
  private final Combo combo;

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param style The SWT style added to the read-only drop-down style.
   */
  public ConnectionCombo(Composite parent, int style) {
    combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY | style);
    combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    refresh();
  }

  /**
   * Reads the configured connections again; the one chosen stays chosen while it is there,
   * otherwise the first one is.
   */
  public void refresh() {
    String selected = getSelectedConnection();
    combo.setItems(ConnectionManager.getInstance().getConnectionNames().toArray(new String[0]));
    int index = selected != null ? combo.indexOf(selected) : -1;
    if (index >= 0) {
      combo.select(index);
    } else if (combo.getItemCount() > 0) {
      combo.select(0);
    }
  }

  /**
   * @return The name of the chosen connection, <code>null</code> if none.
   */
  public String getSelectedConnection() {
    int index = combo.getSelectionIndex();
    return index >= 0 ? combo.getItem(index) : null;
  }

  /**
   * @param enabled <code>true</code> to let the user choose.
   */
  public void setEnabled(boolean enabled) {
    if (!combo.isDisposed()) {
      combo.setEnabled(enabled);
    }
  }

  /**
   * Disposes the combo box.
   */
  public void dispose() {
    if (!combo.isDisposed()) {
      combo.dispose();
    }
  }
}
