/*
 * Drives the File > Import wizards end to end with real SWT widgets and checks the XML text that
 * reaches the editor. One test reads plugin.xml to check which wizards and pages are registered
 * for import. The others build an H2 database or a workbook on disk, fill the pages through their
 * widgets, and press Next and Finish. openWizard installs an ErrorMessenger that records each
 * opened document in opened and turns any error message into a failed assertion. Every test makes
 * its widgets on the shared shell field, which tearDown disposes.
 */
package com.valtevik.editor.importwizards;

import static com.valtevik.editor.Controls.find;
import static com.valtevik.editor.Controls.postEnter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.valtevik.editor.TextEditorsPlugin;
import com.valtevik.editor.importwizards.db.DatabaseImportWizard;
import com.valtevik.editor.importwizards.db.DbTablePage;
import com.valtevik.editor.importwizards.db.ImportCriteriaPage;
import com.valtevik.editor.importwizards.excel.ExcelCriteriaPage;
import com.valtevik.editor.importwizards.excel.ExcelImportWizard;
import com.valtevik.editor.importwizards.excel.ExcelSheetPage;
import com.valtevik.editor.preferences.DBPage;

import ro.sync.db.ConnectionManager;
import ro.sync.db.DBConnectionInfo;
import ro.sync.exml.ErrorMessenger;

/**
 * The import wizards of File > Import: a database table, through a connection of the data sources
 * page, and a sheet of an .xls or .xlsx workbook become an XML document that opens in the editor.
 */
class ImportWizardsTest {

  /** The shell the pages and dialogs are made in. */
  private Shell shell;

  /** The XML documents opened in an editor. */
  private final List<String> opened = new ArrayList<String>();

  @AfterEach
  void tearDown() {
    // A test that fails before making a shell leaves the field null.
    if (shell != null) {
      shell.dispose();
    }
    // Drops the messenger that openWizard installed, so that it does not reach the next test.
    ErrorMessenger.setInstance(null);
  }

  @Test
  void fileImportOffersTheDatabaseAndSpreadsheetImports() throws Exception {
    // Creates the default display on the test thread before any wizard is built.
    Display.getDefault();
    // The relative path resolves against the working directory, so the test must run in the
    // plug-in's project folder.
    NodeList wizards = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File("plugin.xml")).getElementsByTagName("wizard");
    List<List<Class<?>>> pages = new ArrayList<List<Class<?>>>();
    for (int i = 0; i < wizards.getLength(); i++) {
      Element wizard = (Element) wizards.item(i);
      // Only wizards under the importWizards extension point count; wizards of other points in the
      // same file are skipped.
      if ("org.eclipse.ui.importWizards".equals(((Element) wizard.getParentNode()).getAttribute("point"))) {
        // Each wizard is built through its no-argument constructor, and addPages must run before
        // getPages or the list of pages would be empty.
        IWizard instance = (IWizard) Class.forName(wizard.getAttribute("class")).getDeclaredConstructor().newInstance();
        instance.addPages();
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (IWizardPage page : instance.getPages()) {
          classes.add(page.getClass());
        }
        pages.add(classes);
      }
    }
    // The expected list fixes the order of the wizards in plugin.xml (database first, then
    // spreadsheet) and the order of each wizard's pages.
    assertEquals(List.of(List.of(DbTablePage.class, ImportCriteriaPage.class),
        List.of(ExcelSheetPage.class, ExcelCriteriaPage.class)), pages);
  }

  @Test
  void tableOfAConnectionMadeOnTheDataSourcesPageImportsAsXml(@TempDir Path tmp) throws Exception {
    // A file database keeps the table after the setup connection closes, so the wizard's own
    // connection later finds it.
    String url = "jdbc:h2:file:" + tmp.resolve("shop").toAbsolutePath();
    try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
      s.execute("CREATE TABLE customers (id INT PRIMARY KEY, name VARCHAR(40))");
      s.execute("INSERT INTO customers VALUES (1, 'Ada'), (2, 'Linus')");
    }
    shell = new Shell(Display.getDefault());
    DBPage dataSources = new DBPage();
    dataSources.createControl(shell);
    // The answer is queued before the press because New opens a modal dialog, and only that
    // dialog's event loop runs the queued task; the first New adds the H2 driver, the second a
    // connection that uses it.
    answerNextDialog("H2", "Generic JDBC", "org.h2.Driver");
    press(buttons(shell, "New").get(0));
    answerNextDialog("shop", "H2", url, "sa", "");
    press(buttons(shell, "New").get(1));
    // Stores the driver and the connection, so that the import wizard offers the connection named
    // shop.
    assertTrue(dataSources.performOk());

    TestWizardDialog dialog = openWizard(new DatabaseImportWizard());
    press(buttons(dialog.getShell(), "Connect").get(0));
    Tree tree = find(dialog.getShell(), Tree.class);
    // H2 keeps unquoted names in upper case, so the schema is PUBLIC and the table CUSTOMERS.
    TreeItem schema = item(tree, tree.getItem(0).getItems(), "PUBLIC");
    // The page fills the schema's tables in its Expand listener; the item then finds CUSTOMERS
    // among them.
    tree.notifyListeners(SWT.Expand, event(schema));
    schema.setExpanded(true);
    TreeItem table = item(tree, schema.getItems(), "CUSTOMERS");
    tree.setSelection(table);
    // setSelection sends no Selection event, so it is sent by hand for the page to take the table.
    tree.notifyListeners(SWT.Selection, event(table));
    dialog.next();
    dialog.finish();

    assertEquals(1, opened.size());
    // Each row becomes a row element with one child per column, named after the column and
    // indented by two spaces.
    assertTrue(opened.get(0).contains("<CUSTOMERS>\n  <row>\n    <ID>1</ID>\n    <NAME>Ada</NAME>\n  </row>\n"
        + "  <row>\n    <ID>2</ID>\n    <NAME>Linus</NAME>\n  </row>\n</CUSTOMERS>"), opened.get(0));
  }

  @Test
  void sheetsOfXlsAndXlsxWorkbooksTypedWithEnterImportAsXml(@TempDir Path tmp) throws Exception {
    // The same steps run for the .xls format and then for the .xlsx format.
    for (Workbook workbook : new Workbook[] {new HSSFWorkbook(), new XSSFWorkbook()}) {
      Sheet sheet = workbook.createSheet("People");
      String[][] cells = {{"name", "city"}, {"Ada", "London"}, {"Linus", "Helsinki"}};
      for (int r = 0; r < cells.length; r++) {
        Row row = sheet.createRow(r);
        row.createCell(0).setCellValue(cells[r][0]);
        row.createCell(1).setCellValue(cells[r][1]);
      }
      // A formula cell is imported as the value the sheet shows.
      sheet.getRow(2).getCell(1).setCellFormula("\"Hel\"&\"sinki\"");
      File file = tmp.resolve(workbook instanceof HSSFWorkbook ? "people.xls" : "people.xlsx").toFile();
      try (OutputStream out = new FileOutputStream(file)) {
        workbook.write(out);
      }
      // Each round starts with no opened documents and a new shell, since the previous shell is
      // disposed at the end of the round.
      opened.clear();
      shell = new Shell(Display.getDefault());
      TestWizardDialog dialog = openWizard(new ExcelImportWizard());
      Combo urlField = find(dialog.getShell(), Combo.class);
      urlField.setText(file.toURI().toString());
      // The shell must be active and the combo focused for the posted Enter to reach the combo.
      dialog.getShell().forceActive();
      urlField.setFocus();
      // Enter, as the user types it.
      postEnter(Display.getDefault());
      // The page reads the workbook after Enter and is complete only once its sheets are known, so
      // the event loop runs until then.
      waitUntil(() -> dialog.getCurrentPage().isPageComplete());
      dialog.next();
      dialog.finish();

      assertEquals(1, opened.size(), file.getName());
      assertTrue(opened.get(0).contains("<People>\n  <row>\n    <name>Ada</name>\n    <city>London</city>\n  </row>\n"
          + "  <row>\n    <name>Linus</name>\n    <city>Helsinki</city>\n  </row>\n</People>"), opened.get(0));
      shell.dispose();
    }
  }

  @Test
  void workbookLoadedAfterOneThatFailedClearsItsError(@TempDir Path tmp) throws Exception {
    // A text file, then a real workbook, are loaded into the same field; the second load must
    // remove the error that the first one set.
    File text = tmp.resolve("notes.txt").toFile();
    Files.writeString(text.toPath(), "not a workbook");
    File book = tmp.resolve("book.xlsx").toFile();
    try (Workbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(book)) {
      workbook.createSheet("Sheet1");
      workbook.write(out);
    }
    shell = new Shell(Display.getDefault());
    ExcelSheetPage page = new ExcelSheetPage();
    page.createControl(shell);
    Combo urlField = find(shell, Combo.class);
    for (File file : new File[] {text, book}) {
      urlField.setText(file.toURI().toString());
      // DefaultSelection is the event that Enter sends to a combo.
      urlField.notifyListeners(SWT.DefaultSelection, new Event());
    }
    waitUntil(page::isPageComplete);
    assertNull(page.getErrorMessage());
  }

  @Test
  void wrongJdbcUrlShowsTheDriversMessageUntilAConnectSucceeds() {
    // No server is expected on port 1, so the driver's connect fails and its message becomes what
    // the page must show.
    String url = "jdbc:postgresql://localhost:1/shop";
    Properties login = new Properties();
    login.setProperty("user", "postgres");
    login.setProperty("password", "secret");
    String driverMessage = null;
    try {
      new org.postgresql.Driver().connect(url, login).close();
    } catch (SQLException e) {
      driverMessage = e.getMessage();
    }
    assertNotNull(driverMessage);
    // Connection 0 is the broken one and is selected first; connection 1 is an in-memory H2
    // database.
    ConnectionManager.getInstance().setDataSources(ConnectionManager.getDefaultDrivers(),
        new DBConnectionInfo[] {new DBConnectionInfo("broken", "PostgreSQL", url, "postgres", "secret"),
            new DBConnectionInfo("memory", "H2", "jdbc:h2:mem:import", "sa", "")});
    shell = new Shell(Display.getDefault());
    DbTablePage page = new DbTablePage();
    page.createControl(shell);
    press(buttons(shell, "Connect").get(0));
    assertEquals(driverMessage, page.getErrorMessage());
    // Selecting the H2 connection and connecting again must clear the error message.
    find(shell, Combo.class).select(1);
    press(buttons(shell, "Connect").get(0));
    assertNull(page.getErrorMessage());
  }

  /**
   * Opens the wizard without blocking; the documents it opens are kept in {@link #opened}.
   */
  private TestWizardDialog openWizard(IWizard wizard) {
    // A failure that the wizard reports through this messenger is thrown as an AssertionError and
    // fails the test.
    ErrorMessenger.setInstance(new ErrorMessenger() {
      @Override
      public void newEditor(String extension, String contentType, String content, String page) {
        opened.add(content);
      }

      @Override
      public void showErrorMessage(String message, String title) {
        throw new AssertionError(message);
      }

      @Override
      public void showErrorMessage(String message, String title, Throwable cause) {
        throw new AssertionError(message, cause);
      }

      @Override
      public int showConfirmDialog(String title, String message) {
        // Answers a confirmation with 0 at once, so no dialog opens.
        return 0;
      }

      @Override
      public void invokeLater(Runnable task) {
        // Tasks posted later run only while the event loop is pumped, by flush or waitUntil.
        Display.getDefault().asyncExec(task);
      }
    });
    // The SQL editor of the criteria page reads the settings of the running editors plug-in.
    TextEditorsPlugin.ensureStarted();
    TestWizardDialog dialog = new TestWizardDialog(shell, wizard);
    // Without blocking, open returns at once and the test drives the dialog itself.
    dialog.setBlockOnOpen(false);
    dialog.open();
    return dialog;
  }

  /**
   * Fills the fields of the next dialog that opens with the values, in order, and presses OK.
   */
  private static void answerNextDialog(final String... values) {
    // The task runs inside the modal loop of the dialog that the next press opens; it fills the
    // fields of each open dialog shell that is not a wizard, then presses OK.
    Display.getDefault().asyncExec(() -> {
      for (Shell s : Display.getDefault().getShells()) {
        if (s.getData() instanceof Dialog && !(s.getData() instanceof WizardDialog)) {
          List<Control> fields = new ArrayList<Control>();
          collect(s, fields);
          for (int i = 0; i < values.length; i++) {
            // Values match fields by position, so a dialog needs at least as many fields as
            // values; any field that is not a Text must be a Combo.
            if (fields.get(i) instanceof Text) {
              ((Text) fields.get(i)).setText(values[i]);
            } else {
              ((Combo) fields.get(i)).setText(values[i]);
            }
          }
          press(buttons(s, "OK").get(0));
        }
      }
    });
  }

  /** Collects the text fields and combo boxes, in order. */
  private static void collect(Composite parent, List<Control> fields) {
    // Walks depth-first in child order, so fields come in the order of the widget tree.
    for (Control child : parent.getChildren()) {
      if (child instanceof Text || child instanceof Combo) {
        fields.add(child);
      } else if (child instanceof Composite) {
        collect((Composite) child, fields);
      }
    }
  }

  /** @return The buttons with the label, in order. */
  private static List<Button> buttons(Composite parent, String label) {
    List<Button> result = new ArrayList<Button>();
    for (Control child : parent.getChildren()) {
      // Matches the label exactly, depth-first in child order; callers pick a button by its index
      // in this order.
      if (child instanceof Button && label.equals(((Button) child).getText())) {
        result.add((Button) child);
      } else if (child instanceof Composite) {
        result.addAll(buttons((Composite) child, label));
      }
    }
    return result;
  }

  /** @return The item with the text. */
  private static TreeItem item(Tree tree, TreeItem[] items, String text) {
    for (TreeItem item : items) {
      if (text.equals(item.getText())) {
        return item;
      }
    }
    // The search covers only the given items, not their children.
    throw new AssertionError("No " + text + " in the tree");
  }

  /** @return An event about the item. */
  private static Event event(TreeItem item) {
    Event event = new Event();
    // Tree listeners read event.item to learn which item the event is about.
    event.item = item;
    return event;
  }

  /** Presses the button as a click does. */
  private static void press(Button button) {
    // Sends Selection straight to the button's listeners, with no click by the system.
    button.notifyListeners(SWT.Selection, new Event());
  }

  /** Runs the event loop until the condition holds. */
  private static void waitUntil(BooleanSupplier condition) {
    // Allows 20 seconds; when no event is waiting, the thread sleeps until the next one arrives.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("Timed out");
      }
      if (!Display.getDefault().readAndDispatch()) {
        Display.getDefault().sleep();
      }
    }
  }

  /** Wizard dialog whose Next and Finish the test presses; both wait for the queued work. */
  private static class TestWizardDialog extends WizardDialog {
    TestWizardDialog(Shell parent, IWizard wizard) {
      super(parent, wizard);
    }

    void next() {
      // nextPressed and finishPressed are protected in WizardDialog, so this subclass exposes them
      // and then runs the queued work.
      nextPressed();
      flush();
    }

    void finish() {
      finishPressed();
      flush();
    }

    /** Runs what is queued, such as the preview. */
    private void flush() {
      Display display = Display.getDefault();
      // Fifty rounds; each round drains the queue, then sleeps until an event or a 10 ms timer
      // wakes the thread, which leaves time for work posted from other threads.
      for (int i = 0; i < 50; i++) {
        while (display.readAndDispatch()) {
          // Runs the queued work.
        }
        display.timerExec(10, () -> { });
        display.sleep();
      }
    }
  }
}
