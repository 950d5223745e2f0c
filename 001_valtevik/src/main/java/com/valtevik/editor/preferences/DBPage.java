/*
 * The data sources preference page: above, the database drivers (a name, a type and the JDBC
 * driver class); below, the connections (a name, the driver they use, the JDBC URL, the user and
 * the password). The page shows the drivers and connections that the ConnectionManager has. OK
 * keeps them in the options and hands them to the ConnectionManager, so the import wizard, the
 * data source trees and the SQL scenarios offer them at once and after a restart.
 */
package com.valtevik.editor.preferences;

import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.DescriptorTableEditor;
import com.valtevik.editor.swtutil.FileTableViewer;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.TableLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.db.ConnectionManager;
import ro.sync.db.DBConnectionInfo;
import ro.sync.db.core.DBSourceDriverInfo;

/**
 * Preference page of the database drivers and connections.
 */
public class DBPage extends DefaultPreferencePage {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DBPage.class.getName());

  /**
   * The driver types offered.
   */
  private static final String[] DRIVER_TYPES = {"PostgreSQL", "MariaDB", "Generic JDBC"};

  /**
   * The table of the drivers.
   */
  private DataSourceTable<DBSourceDriverInfo> driversTable;

  /**
   * The table of the connections.
   */
  private DataSourceTable<DBConnectionInfo> connectionsTable;

  /**
   * The drivers table above the connections table.
   */
  @Override
  protected Control createPageContents(Composite parent) {
    Composite result = SwtUtil.createComposite(parent, 1, SWT.NONE);
    Group driversGroup = SwtUtil.createGroup(result, SWT.NONE, 1);
    driversGroup.setText(messages.getString("Data_Sources"));
    driversGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    driversTable = new DataSourceTable<DBSourceDriverInfo>(driversGroup,
        new String[] {"Name", "Type", "Driver_class"}) {
      @Override
      protected String[] getValues(DBSourceDriverInfo driver) {
        return new String[] {driver.getName(), driver.getDriverType(), driver.getDriverClass()};
      }

      @Override
      protected String[][] getChoices() {
        return new String[][] {null, DRIVER_TYPES, null};
      }

      @Override
      protected DBSourceDriverInfo create(String[] values) {
        return new DBSourceDriverInfo(values[0], values[1], values[2]);
      }
    };

    Group connectionsGroup = SwtUtil.createGroup(result, SWT.NONE, 1);
    connectionsGroup.setText(messages.getString("Connections"));
    connectionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    connectionsTable = new DataSourceTable<DBConnectionInfo>(connectionsGroup,
        new String[] {"Name", "Data_Source", "URL", "User", "Password"}) {
      @Override
      protected String[] getValues(DBConnectionInfo connection) {
        return new String[] {connection.getName(), connection.getDriverName(), connection.getUrl(),
            connection.getUser(), connection.getPassword()};
      }

      @Override
      protected String[][] getChoices() {
        List<String> drivers = new ArrayList<String>();
        for (DBSourceDriverInfo driver : driversTable.getEntries()) {
          drivers.add(driver.getName());
        }
        return new String[][] {null, drivers.toArray(new String[0]), null, null, null};
      }

      @Override
      protected DBConnectionInfo create(String[] values) {
        return new DBConnectionInfo(values[0], values[1], values[2], values[3], values[4]);
      }
    };
    return result;
  }

  /**
   * Shows the drivers and connections that the ConnectionManager has.
   */
  @Override
  protected void initializePageValues() {
    ConnectionManager manager = ConnectionManager.getInstance();
    driversTable.setEntries(manager.getDrivers());
    connectionsTable.setEntries(manager.getConnectionInfos(0));
  }

  /**
   * Keeps the drivers and connections in the options and hands them to the ConnectionManager.
   */
  @Override
  protected void storePageValues() throws Throwable {
    DBSourceDriverInfo[] drivers = driversTable.getEntries().toArray(new DBSourceDriverInfo[0]);
    DBConnectionInfo[] connections = connectionsTable.getEntries().toArray(new DBConnectionInfo[0]);
    options.setObjectArrayProperty(ConnectionManager.DRIVERS_KEY, drivers);
    options.setObjectArrayProperty(ConnectionManager.CONNECTIONS_KEY, connections);
    ConnectionManager.getInstance().setDataSources(drivers, connections);
    logger.debug(drivers.length + " drivers, " + connections.length + " connections");
  }

  /**
   * @return The help page of the data sources.
   */
  @Override
  public String getHelpPageID() {
    return "preferences-data-sources";
  }

  /**
   * @return The key of the data sources options pane.
   */
  @Override
  protected String getOptionPaneKey() {
    return "key.data.sources.option.pane";
  }

  /**
   * Table of drivers or connections, one column for each of their values; a dialog adds and edits
   * them. The names are unique; a password shows as stars.
   *
   * @param <T> The type of the rows.
   */
  private abstract static class DataSourceTable<T> extends DescriptorTableEditor<T> {

    /**
     * The keys of the column labels, the name first.
     */
    private final String[] labelKeys;

    /**
     * @param parent The parent.
     * @param labelKeys The keys of the column labels, the name first.
     */
    DataSourceTable(Composite parent, String[] labelKeys) {
      super(parent, false, true, false, false);
      this.labelKeys = labelKeys;
      for (String key : labelKeys) {
        TableColumn column = new TableColumn(tableViewer.getTable(), SWT.LEFT);
        column.setText(messages.getString(key));
        column.setWidth(110);
      }
    }

    /**
     * @param row A row.
     * @return Its values, one for each column.
     */
    protected abstract String[] getValues(T row);

    /**
     * @return The values offered for each column, <code>null</code> for a column typed freely.
     */
    protected abstract String[][] getChoices();

    /**
     * @param values The values of a row.
     * @return The row.
     */
    protected abstract T create(String[] values);

    /**
     * @param rows The rows shown.
     */
    void setEntries(List<T> rows) {
      entries.clear();
      entries.addAll(rows);
      refreshAndSelect(new int[0]);
    }

    /**
     * @return The rows shown.
     */
    List<T> getEntries() {
      return new ArrayList<T>(entries);
    }

    /**
     * A table whose columns the constructor adds; a password shows as stars.
     */
    @Override
    protected FileTableViewer createTable(boolean multipleSelection) {
      FileTableViewer viewer = new FileTableViewer(this, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
      viewer.getTable().setHeaderVisible(true);
      viewer.getTable().setLinesVisible(true);
      viewer.setContentProvider(new ListContentProvider());
      viewer.setLabelProvider(new TableLabelProvider() {
        @Override
        @SuppressWarnings("unchecked")
        public String getColumnText(Object element, int columnIndex) {
          String value = getValues((T) element)[columnIndex];
          if (value == null) {
            return "";
          }
          return "Password".equals(labelKeys[columnIndex]) ? value.replaceAll(".", "*") : value;
        }
      });
      return viewer;
    }

    /**
     * Adds the row entered in the dialog.
     */
    @Override
    protected int addEntry() {
      T row = editRow(null, -1);
      if (row == null) {
        return -1;
      }
      entries.add(row);
      return entries.size() - 1;
    }

    /**
     * Replaces the row with the one edited in the dialog.
     */
    @Override
    protected boolean editEntry(int index) {
      T row = editRow(entries.get(index), index);
      if (row != null) {
        entries.set(index, row);
      }
      return row != null;
    }

    /**
     * @param row The row edited, <code>null</code> for a new one.
     * @param index Its index, -1 for a new one.
     * @return The row entered, <code>null</code> when the dialog was cancelled.
     */
    private T editRow(T row, final int index) {
      final List<String> otherNames = new ArrayList<String>();
      for (int i = 0; i < entries.size(); i++) {
        if (i != index) {
          otherNames.add(getValues(entries.get(i))[0]);
        }
      }
      DataSourceDialog dialog = new DataSourceDialog(getShell(), labelKeys, getChoices(),
          row != null ? getValues(row) : new String[labelKeys.length], otherNames);
      return dialog.open() == Window.OK ? create(dialog.getValues()) : null;
    }
  }

  /**
   * Dialog with one field for each value of a driver or a connection.
   */
  private static class DataSourceDialog extends BaseDialog {

    /**
     * The keys of the field labels, the name first.
     */
    private final String[] labelKeys;

    /**
     * The values offered for each field, <code>null</code> for a field typed freely.
     */
    private final String[][] choices;

    /**
     * The values; after OK, those entered.
     */
    private final String[] values;

    /**
     * The names of the other rows, which the name may not take.
     */
    private final List<String> otherNames;

    /**
     * The fields, a Text or a Combo each.
     */
    private final Control[] fields;

    /**
     * @param parentShell The parent shell.
     * @param labelKeys The keys of the field labels, the name first.
     * @param choices The values offered for each field, <code>null</code> for a field typed freely.
     * @param values The values shown.
     * @param otherNames The names of the other rows.
     */
    DataSourceDialog(Shell parentShell, String[] labelKeys, String[][] choices, String[] values,
        List<String> otherNames) {
      super(parentShell);
      this.labelKeys = labelKeys;
      this.choices = choices;
      this.values = values.clone();
      this.otherNames = otherNames;
      this.fields = new Control[labelKeys.length];
    }

    /**
     * One labelled field for each value.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
      Composite area = (Composite) super.createDialogArea(parent);
      Composite panel = new Composite(area, SWT.NONE);
      panel.setLayout(new GridLayout(2, false));
      panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      for (int i = 0; i < labelKeys.length; i++) {
        SwtUtil.createLabel(panel, messages.getString(labelKeys[i]) + ":");
        String value = values[i] != null ? values[i] : "";
        if (choices[i] != null) {
          Combo combo = new Combo(panel, SWT.DROP_DOWN);
          combo.setItems(choices[i]);
          combo.setText(value.isEmpty() && choices[i].length > 0 ? choices[i][0] : value);
          fields[i] = combo;
        } else {
          Text text = new Text(panel, SWT.BORDER | SWT.SINGLE | ("Password".equals(labelKeys[i]) ? SWT.PASSWORD : 0));
          text.setText(value);
          fields[i] = text;
        }
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 350;
        fields[i].setLayoutData(data);
      }
      return area;
    }

    /**
     * Takes the values entered, unless the name is empty or taken.
     */
    @Override
    protected void okPressed() {
      for (int i = 0; i < fields.length; i++) {
        values[i] = fields[i] instanceof Combo ? ((Combo) fields[i]).getText().trim() : ((Text) fields[i]).getText();
      }
      values[0] = values[0].trim();
      if (values[0].isEmpty() || otherNames.contains(values[0])) {
        SwtUtil.showError(getShell(), messages.getString("Invalid_name") + ": " + values[0]);
        return;
      }
      super.okPressed();
    }

    /**
     * @return The values entered, after OK.
     */
    String[] getValues() {
      return values;
    }

    /**
     * @return The key of the title.
     */
    @Override
    protected String getTitleKey() {
      return "Data_Sources";
    }

    /**
     * @return The help page of the data sources.
     */
    @Override
    public String getHelpPageID() {
      return "preferences-data-sources";
    }
  }
}
