/*
 * Drives the Transformation Scenarios panel the way a user does: each test queues the dialog
 * answers it expects, then runs a tool bar action by its text, and a display timer started by run
 * hands each opening dialog to the next queued answer. Stub ErrorMessenger and ResultsPresenter
 * instances, installed in setUp, collect error messages and shown results into lists that the
 * tests compare. The TransformManager and Options singletons are shared across tests, so setUp
 * clears the scenarios and tearDown resets the hooks and editor variables. Answers must be queued
 * before the action that opens their dialog; an answer for a nested dialog is queued inside its
 * parent's answer, before the click that opens it.
 */
package com.valtevik.editor.editors.xml.scenarios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.valtevik.editor.actions.transform.ScenarioEditorAdapter;
import com.valtevik.editor.editors.ant.AntScenarioDialog;
import com.valtevik.editor.editors.xml.UrlChooserField;
import com.valtevik.editor.editors.xml.UrlInputDialog;
import com.valtevik.editor.editors.xml.saxon.options.AdvancedOptionsDialog;
import com.valtevik.editor.editors.xml.transform.AdditionalXsltDialog;
import com.valtevik.editor.editors.xml.transform.ScenarioDialog;
import com.valtevik.editor.editors.xml.transform.TransformationParametersDialog;
import com.valtevik.editor.swtutil.FileSaveChooser;

import ro.sync.cmdline.CmdLineInfo;
import ro.sync.db.nxd.results.ResultSequence;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.PlatformHooks;
import ro.sync.exml.editor.StatusInfo;
import ro.sync.exml.editor.results.iterator.ResultItem;
import ro.sync.exml.editor.xmleditor.transform.ResultsPresenter;
import ro.sync.exml.editor.xmleditor.transform.Scenario;
import ro.sync.exml.editor.xmleditor.transform.TransformManager;
import ro.sync.exml.editor.xmleditor.transform.advanced.XSLTSaxonHEAdvancedOptions;
import ro.sync.exml.options.Options;
import ro.sync.util.editorvars.UserEditorVariablePO;

/**
 * The Transformation Scenarios panel, as the view holds it, for an XML document: New makes a
 * scenario in the dialog of its type, which is listed and kept in the options; Apply runs the
 * focused scenario with Saxon-HE (its parameter, Saxon options and additional stylesheet), and
 * with FOP for an FO scenario, writing the output file (its path may use a custom editor
 * variable) and showing the result, and opens the
 * output in the system application when asked; a scenario with no stylesheet is refused; a
 * stylesheet that does not compile is reported with Saxon's errors, each at its file, line and
 * column; an XQuery result presented as a sequence goes to the sequence and map
 * views, the default of an external variable kept as its string; Edit and Duplicate open the
 * dialog of the scenario's type. The dialogs are answered the way a user would fill them. Needs a
 * display (Xvfb in CI).
 */
class ScenariosPanelTest {

  /**
   * A fresh folder for each test; write puts the document, stylesheets and queries here, and
   * outputs are written here too.
   */
  @TempDir
  Path dir;

  private Display display;
  private Shell shell;
  private ScenariosPanel panel;
  private final ToolBarManager toolBar = new ToolBarManager();
  /**
   * Messages passed to the stub ErrorMessenger; a test that expects success compares this with an
   * empty list, so any reported failure shows in the assertion.
   */
  private final List<String> errors = new ArrayList<>();
  private final List<String> shownTexts = new ArrayList<>();
  /**
   * Items from showSequence, then one "map view: " entry for each showResultItem call, in the
   * order the presenter is called.
   */
  private final List<String> shownItems = new ArrayList<>();
  /** The answers to the dialogs, in the order the dialogs open. */
  private final Deque<Object[]> answers = new ArrayDeque<>();
  /**
   * The input for every transformation; its name element holds "Ann", which the stylesheets copy
   * into their output.
   */
  private Path document;

  @BeforeEach
  void setUp() throws Exception {
    display = Display.getDefault();
    shell = new Shell(display);
    document = write("doc.xml", "<doc><name>Ann</name></doc>");
    // Confirmations return 0 without opening a dialog, and invokeLater posts to the display
    // thread, so deferred work runs when the event loop runs.
    ErrorMessenger.setInstance(new ErrorMessenger() {
      @Override public void showErrorMessage(String message, String title) { errors.add(message); }
      @Override public void showErrorMessage(String message, String title, Throwable cause) { errors.add(message); }
      @Override public int showConfirmDialog(String title, String message) { return 0; }
      @Override public void invokeLater(Runnable task) { display.asyncExec(task); }
    });
    ResultsPresenter.setInstance(new ResultsPresenter() {
      @Override public void showText(String text, String contentType, String area) { shownTexts.add(text); }
      @Override public void showSequence(ResultSequence sequence, String id) { shownItems.addAll(sequence.getItems()); }
      @Override public void showResultItem(ResultItem item, String id) { shownItems.add("map view: " + item.getValue()); }
    });
    // Clears scenarios left in the singleton by an earlier test, since a test's assertions count
    // them.
    TransformManager.getInstance().setScenarios(new ArrayList<Scenario>());
    TransformManager.getInstance().getScenarios(null, false);
    // The panel as the Transformation Scenarios view makes it.
    panel = new ScenariosPanel(shell, new ArrayList<Scenario>(), null, true, false, true) {
      @Override protected void onItemChanged(int row) { }
      @Override protected boolean confirmRemoval() { return true; }
      @Override public String getModeKey() { return "test.scenarios.mode"; }
      @Override protected String[] getScenarioTypes() { return Scenario.getAllScenarioTypes(); }
      // With a current or selected scenario, this runs them through the manager and writes its
      // state to the options, which is where the first test reads the "scenarios" property back;
      // with neither, nothing is run or saved.
      @Override public void saveScenarios() {
        if (currentScenario != null || !getSelectedScenarios().isEmpty()) {
          TransformManager.getInstance().runScenarios(currentScenario, new ArrayList<>(getSelectedScenarios()));
          TransformManager.getInstance().saveOptions(Options.getInstance());
        }
      }
      @Override protected void refreshView() { setEditingEnabled(true); }
    };
    // The actions go into toolBar, where run looks them up by their text.
    panel.installActions(new MenuManager(), toolBar);
    panel.setMonitoredURL(document.toUri().toURL());
    panel.loadScenarios(TransformManager.getInstance(), new ArrayList<Scenario>());
    panel.refreshTable();
  }

  @AfterEach
  void tearDown() {
    shell.dispose();
    // The hooks and the editor variables are global; leaving them set would carry one test's stubs
    // into the next.
    ErrorMessenger.setInstance(null);
    ResultsPresenter.setInstance(null);
    PlatformHooks.setPlatformHandler(null);
    Options.getInstance().setObjectArrayProperty("user.defined.editor.variables", null);
  }

  @Test
  void newMakesAnXsltScenarioWithItsParameterAndSaxonOptionsKeptInTheOptions() throws Exception {
    // No output path, so only the scenario's settings are checked here, not a written file.
    Scenario scenario = newXsltScenario(null);

    assertEquals(Arrays.asList(scenario), TransformManager.getInstance().getScenarios());
    assertEquals(Arrays.asList(scenario), Arrays.asList(Options.getInstance().getObjectArrayProperty("scenarios")));
    assertEquals("XML", scenario.getType());
    assertTrue(scenario.getInputXSLURL().endsWith("style.xsl"));
    assertEquals("greeting", scenario.getXsltParams().get(0).getName());
    assertEquals("My World", scenario.getXsltParams().get(0).getValue());
    // The Saxon advanced options are looked up under the processor key "Saxon-HE"; the values come
    // from the Template text and the third entry of the recoverable-errors combo filled in by
    // newXsltScenario.
    assertEquals("main", ((XSLTSaxonHEAdvancedOptions) scenario.getAdvancedOptions("Saxon-HE")).getInitialTemplate());
    assertEquals("doNotRecover", ((XSLTSaxonHEAdvancedOptions) scenario.getAdvancedOptions("Saxon-HE")).getRecoveryPolicy());
    assertEquals(1, scenario.getCascadingStylesheets().length);
    assertTrue(panel.groupByType().get("XML").contains(scenario));
  }

  @Test
  void applyWritesTheOutputAndShowsItInTheTextView() throws Exception {
    // The output goes into a subfolder that does not exist beforehand; only the variable below
    // names it.
    Path output = dir.resolve("out/result.xml");
    // The output folder is given by a variable of the Custom Editor Variables preference page.
    Options.getInstance().setObjectArrayProperty("user.defined.editor.variables",
        new UserEditorVariablePO[] {new UserEditorVariablePO("out", output.getParent().toString(), "")});
    // "${out}" is resolved through the custom editor variable, so the file lands at
    // dir/out/result.xml.
    newXsltScenario(Paths.get("${out}", "result.xml"));

    run("Apply_associated");

    assertEquals(new ArrayList<String>(), errors);
    String written = new String(Files.readAllBytes(output), StandardCharsets.UTF_8);
    // The initial template main outputs the greeting and the name joined by a space, "My World"
    // and "Ann" giving "My World Ann", which the additional stylesheet wraps in final; the
    // match='/' template would have output wrong instead.
    assertTrue(written.contains("<final>My World Ann</final>"), written);
    // Exactly one text is shown, and it equals the written file.
    assertEquals(Arrays.asList(written), shownTexts);
  }

  @Test
  void anEmptyStylesheetUrlIsRefused() {
    // With no stylesheet URL, OK must leave the dialog open; Cancel then closes it, so no scenario
    // is added.
    answer(ScenarioDialog.class, dialog -> {
      press(dialog, IDialogConstants.OK_ID);
      assertFalse(dialog.isDisposed());
      press(dialog, IDialogConstants.CANCEL_ID);
    });
    run("New");

    assertEquals(Arrays.asList("The XSL URL is not specified."), errors);
    assertTrue(TransformManager.getInstance().getScenarios().isEmpty());
  }

  @Test
  void aStylesheetThatDoesNotCompileIsReportedWithItsErrorAndWhereItIs() throws Exception {
    Path style = write("broken.xsl", "<xsl:stylesheet version='3.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>\n"
        + "<xsl:template match='/'><xsl:value-of select='count(//name'/></xsl:template></xsl:stylesheet>");
    answer(ScenarioDialog.class, dialog -> {
      urlFields(dialog).get(0).setUrl(document.toUri().toString());
      urlFields(dialog).get(1).setUrl(style.toUri().toString());
      press(dialog, IDialogConstants.OK_ID);
    });
    run("New");
    run("Apply_associated");

    assertEquals(1, errors.size(), errors.toString());
    assertTrue(errors.get(0).contains(style.toUri().toString().replace("file:///", "file:/") + ":2:"), errors.get(0));
    assertTrue(errors.get(0).contains("expected \")\""), errors.get(0));
  }

  @Test
  void anFoScenarioWritesAPdf() throws Exception {
    Path fo = write("fo.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
        + " xmlns:fo='http://www.w3.org/1999/XSL/Format'><xsl:template match='/'><fo:root><fo:layout-master-set>"
        + "<fo:simple-page-master master-name='p'><fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
        + "<fo:page-sequence master-reference='p'><fo:flow flow-name='xsl-region-body'><fo:block>"
        + "<xsl:value-of select='/doc/name'/></fo:block></fo:flow></fo:page-sequence></fo:root></xsl:template>"
        + "</xsl:stylesheet>");
    Path pdf = dir.resolve("doc.pdf");
    // The FOP, result-as-input and save options are clicked in this order, as a user would tick
    // them, before the output path is typed.
    answer(ScenarioDialog.class, dialog -> {
      urlFields(dialog).get(0).setUrl(document.toUri().toString());
      urlFields(dialog).get(1).setUrl(fo.toUri().toString());
      click(button(dialog, "Perform_FOP"));
      click(button(dialog, "XSLT_result_as_input"));
      click(button(dialog, "File_Save_As"));
      find(dialog, FileSaveChooser.class).get(0).setPath(pdf.toString());
      press(dialog, IDialogConstants.OK_ID);
    });
    run("New");
    run("Apply_associated");

    assertEquals(new ArrayList<String>(), errors);
    byte[] written = Files.readAllBytes(pdf);
    // The file must start with the four bytes of the PDF header.
    assertEquals("%PDF", new String(written, 0, 4, StandardCharsets.US_ASCII));
  }

  @Test
  void theFoProcessorsOfThePreferencesAreOfferedAndTheChosenOneIsKept() {
    // A single FO processor named XEP is configured, so it must appear among the dialog's choices.
    Options.getInstance().setObjectArrayProperty("fo.processors.cmds", new CmdLineInfo[] {new CmdLineInfo("xep ${fo}", "XEP", "")});
    answer(ScenarioDialog.class, dialog -> {
      urlFields(dialog).get(1).setUrl("style.xsl");
      click(button(dialog, "Perform_FOP"));
      // The combo listing processors is found by its content, as no label identifies it here.
      for (Combo combo : find(dialog, Combo.class)) {
        if (combo.indexOf("XEP") >= 0) {
          combo.select(combo.indexOf("XEP"));
        }
      }
      press(dialog, IDialogConstants.OK_ID);
    });
    run("New");
    // Cleared at once so later tests see no configured processor; tearDown does not reset this
    // property.
    Options.getInstance().setObjectArrayProperty("fo.processors.cmds", null);

    assertEquals("XEP", TransformManager.getInstance().getScenarios().get(0).getFOProcessorName());
  }

  @Test
  void openInSystemApplicationOpensTheWrittenOutput() throws Exception {
    Path style = write("html.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:template match='/'><html><xsl:value-of select='/doc/name'/></html></xsl:template></xsl:stylesheet>");
    Path html = dir.resolve("out.html");
    List<URL> opened = new ArrayList<>();
    // EditorPlugin installs the handler that launches SWT's Program; here one that records the URL.
    PlatformHooks.setPlatformHandler(opened::add);
    answer(ScenarioDialog.class, dialog -> {
      urlFields(dialog).get(0).setUrl(document.toUri().toString());
      urlFields(dialog).get(1).setUrl(style.toUri().toString());
      click(button(dialog, "File_Save_As"));
      find(dialog, FileSaveChooser.class).get(0).setPath(html.toString());
      click(button(dialog, "Open_in_system_application"));
      press(dialog, IDialogConstants.OK_ID);
    });
    run("New");
    run("Apply_associated");

    assertEquals(new ArrayList<String>(), errors);
    assertTrue(Files.readString(html).contains("Ann"));
    // One open, of the written HTML file's URL.
    assertEquals(Arrays.asList(html.toUri().toURL()), opened);
  }

  @Test
  void anXQueryResultPresentedAsASequenceGoesToTheSequenceAndMapViews() throws Exception {
    // $hi defaults to 'Hi', so the result is an element holding "Hi Ann" followed by a one-entry
    // map.
    Path query = write("q.xquery", "declare variable $hi external := 'Hi'; (<i>{$hi, string(/doc/name)}</i>, map{'a': 1})");
    // Selecting the XQUERY group row makes New create a scenario of that type.
    panel.getTreeViewer().setSelection(new StructuredSelection("XQUERY"));
    answer(ScenarioDialog.class, dialog -> {
      urlFields(dialog).get(0).setUrl(document.toUri().toString());
      urlFields(dialog).get(1).setUrl(query.toUri().toString());
      // The external variable is listed with its default, which the user keeps.
      answer(TransformationParametersDialog.class, parameters -> press(parameters, IDialogConstants.OK_ID));
      // The label is matched by prefix, so any parameter count could follow; this dialog shows
      // "(0)".
      click(button(dialog, "Parameters (0)"));
      click(button(dialog, "Present_as_sequence"));
      press(dialog, IDialogConstants.OK_ID);
    });
    run("New");
    run("Apply_associated");

    assertEquals(new ArrayList<String>(), errors);
    // The map view entry is recorded first, then both sequence items in order; the text view gets
    // nothing.
    assertEquals(Arrays.asList("map view: map{\"a\":1}", "<i>Hi Ann</i>", "map{\"a\":1}"), shownItems);
    assertTrue(shownTexts.isEmpty());
  }

  @Test
  void editAndDuplicateOpenTheDialogOfTheScenarioType() {
    // Selecting the ANT group makes New open the Ant dialog; its proposed name is kept as "doc".
    panel.getTreeViewer().setSelection(new StructuredSelection("ANT"));
    answer(AntScenarioDialog.class, dialog -> press(dialog, IDialogConstants.OK_ID));
    run("New");
    answer(AntScenarioDialog.class, dialog -> press(dialog, IDialogConstants.OK_ID));
    run("Duplicate");
    List<Scenario> kept = TransformManager.getInstance().getScenarios();
    assertEquals(Arrays.asList("doc", "doc_copy"), Arrays.asList(kept.get(0).getName(), kept.get(1).getName()));

    // Edit must also open the Ant dialog: if it did not, this answer would stay queued and the
    // assertion below would fail.
    answer(AntScenarioDialog.class, dialog -> press(dialog, IDialogConstants.CANCEL_ID));
    run("Edit");
    assertTrue(answers.isEmpty());
  }

  @Test
  void aCheckedScenarioIsAssociatedWithItsDocumentAndOnceAppliedStaysCheckedAfterARestart() throws Exception {
    URL location = document.toUri().toURL();
    TransformManager manager = TransformManager.getInstance();
    // A scenario created directly, so the test exercises association alone, with no dialog.
    Scenario scenario = new Scenario("XML", "doc");
    manager.setScenarios(Arrays.asList(scenario));
    // The view lists the scenarios for the document's editor, then the user checks one and applies it.
    panel.loadScenarios(manager, manager.getScenarios(new ScenarioEditorAdapter(ErrorMessenger.getInstance(), location, null) {
      @Override public void setStatus(StatusInfo status) { }
    }, true));
    panel.refreshTable();
    check(scenario);
    // The toolbar's Apply runs the associated scenarios.
    assertEquals(Arrays.asList(scenario), manager.getAssociatedScenarios(manager.getScenarios()));
    panel.getTreeViewer().setSelection(new StructuredSelection(scenario));
    run("Apply_associated");

    // After a restart the scenarios are other objects, read back from the options.
    assertTrue(((Map<?, ?>) Options.getInstance().getObjectProperty("scenario.associations")).containsKey(location.toString()));
    // A new object with the same type and name; its box must come back checked, so associations
    // are not matched by object identity.
    Scenario readBack = new Scenario("XML", "doc");
    manager.setScenarios(Arrays.asList(readBack));
    panel.loadScenarios(manager, manager.getScenarios());
    panel.refreshTable();
    assertTrue(((CheckboxTreeViewer) panel.getTreeViewer()).getChecked(readBack));
  }

  @Test
  void applyRunsTheCheckedScenarioWhileItsGroupIsFocused() throws Exception {
    Path style = write("name.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:template match='/'><n><xsl:value-of select='/doc/name'/></n></xsl:template></xsl:stylesheet>");
    Scenario scenario = new Scenario("XML", "name");
    scenario.setInputXMLURL(document.toUri().toString());
    scenario.setInputXSLURL(style.toUri().toString());
    TransformManager.getInstance().setScenarios(Arrays.asList(scenario));
    panel.loadScenarios(TransformManager.getInstance(), TransformManager.getInstance().getScenarios());
    panel.refreshTable();
    check(scenario);
    // GTK focuses the first row, a group, when the view gets the focus.
    panel.getTreeViewer().setSelection(new StructuredSelection("XML"));
    run("Apply_associated");

    assertEquals(new ArrayList<String>(), errors);
    assertTrue(shownTexts.get(0).contains("<n>Ann</n>"), shownTexts.toString());
  }

  /** Checks a scenario's box in the tree as a click does. */
  private void check(Scenario scenario) {
    // setChecked alone fires no event, so the event carries detail CHECK and the item, as a real
    // click would, and the viewer's check listeners run.
    TreeItem item = (TreeItem) panel.getTreeViewer().testFindItem(scenario);
    item.setChecked(true);
    Event check = new Event();
    check.detail = SWT.CHECK;
    check.item = item;
    panel.getTreeViewer().getTree().notifyListeners(SWT.Selection, check);
  }

  /**
   * Makes an XSLT scenario with New: the stylesheet, a parameter, the initial template in the
   * Saxon advanced options, an additional stylesheet and, when given, the output file.
   */
  private Scenario newXsltScenario(Path output) throws Exception {
    // The greeting default is the XPath string literal 'Hello', which the parameter editor shows
    // without quotes.
    Path style = write("style.xsl", "<xsl:stylesheet version='3.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:param name='greeting' select=\"'Hello'\"/><xsl:template name='main'><out><xsl:value-of select='$greeting, /doc/name'/></out>"
        + "</xsl:template><xsl:template match='/'><wrong/></xsl:template></xsl:stylesheet>");
    Path extra = write("extra.xsl", "<xsl:stylesheet version='3.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:template match='out'><final><xsl:value-of select='.'/></final></xsl:template></xsl:stylesheet>");
    answer(ScenarioDialog.class, dialog -> {
      urlFields(dialog).get(0).setUrl(document.toUri().toString());
      urlFields(dialog).get(1).setUrl(style.toUri().toString());
      // Queued before the tool bar item that opens the advanced options is triggered below.
      answer(AdvancedOptionsDialog.class, advanced -> {
        after(advanced, "Template (\"-it\"):", Text.class).setText("main");
        after(advanced, "Recoverable_errors (\"-warnings\"):", Combo.class).select(2);
        press(advanced, IDialogConstants.OK_ID);
      });
      // The advanced-options item has no text, only a tool tip, so it is found by that and fired
      // directly.
      for (ToolBar bar : find(dialog, ToolBar.class)) {
        for (ToolItem item : bar.getItems()) {
          if ("Advanced_options".equals(item.getToolTipText())) {
            item.notifyListeners(SWT.Selection, new Event());
          }
        }
      }
      answer(TransformationParametersDialog.class, parameters -> {
        // The first row, the greeting parameter, must be selected for Edit to open the value
        // dialog.
        find(parameters, Table.class).get(0).setSelection(0);
        answer(InputDialog.class, value -> {
          // The stylesheet's string, which the user changes to one that is no XPath expression.
          assertEquals("Hello", find(value, Text.class).get(0).getText());
          find(value, Text.class).get(0).setText("My World");
          press(value, IDialogConstants.OK_ID);
        });
        click(button(parameters, "Edit"));
        press(parameters, IDialogConstants.OK_ID);
      });
      click(button(dialog, "Parameters (0)"));
      answer(AdditionalXsltDialog.class, stylesheets -> {
        answer(UrlInputDialog.class, url -> {
          // No URL is proposed before one was given: the stylesheet patterns are the Browse filters.
          assertEquals("", find(url, Combo.class).get(0).getText());
          find(url, Combo.class).get(0).setText(extra.toUri().toString());
          press(url, IDialogConstants.OK_ID);
        });
        click(button(stylesheets, "Add"));
        press(stylesheets, IDialogConstants.OK_ID);
      });
      click(button(dialog, "Additional_XSLT_stylesheets"));
      if (output != null) {
        click(button(dialog, "File_Save_As"));
        find(dialog, FileSaveChooser.class).get(0).setPath(output.toString());
      }
      press(dialog, IDialogConstants.OK_ID);
    });
    run("New");
    // Every queued answer must have been used; a leftover means a dialog never opened.
    assertTrue(answers.isEmpty(), "Dialogs not answered: " + answers.size());
    return TransformManager.getInstance().getScenarios().get(0);
  }

  /**
   * Answers the next dialog of a type when it opens.
   */
  private void answer(Class<?> dialogType, Consumer<Shell> answer) {
    // Answers form a FIFO queue and only the head is matched, so dialogs must open in the order
    // their answers were queued.
    answers.add(new Object[] {dialogType, answer});
  }

  /**
   * Runs an action of the panel's tool bar, answering the dialogs it opens; a dialog left open
   * for 30 seconds is closed.
   */
  @SuppressWarnings("unchecked")
  private void run(String actionText) {
    // The poll reschedules itself every 50 ms until one second past this deadline, then stops
    // rescheduling.
    long deadline = System.currentTimeMillis() + 30000;
    Runnable[] poll = new Runnable[1];
    poll[0] = () -> {
      if (System.currentTimeMillis() < deadline + 1000) {
        display.timerExec(50, poll[0]);
      }
      // At most one dialog is answered per tick: a match ends the loop, so the next queued answer
      // waits for the next tick.
      for (Shell open : display.getShells()) {
        Object[] next = answers.peek();
        // A JFace window sets itself as its shell's data, which is how the shell's dialog type is
        // known; an invisible shell is skipped.
        if (next != null && open.isVisible() && ((Class<?>) next[0]).isInstance(open.getData())) {
          answers.poll();
          ((Consumer<Shell>) next[1]).accept(open);
          break;
        }
        // Past the deadline, every shell but the test's own is closed, so a dialog with no answer
        // cannot block the test forever.
        if (System.currentTimeMillis() > deadline && open != shell) {
          open.close();
        }
      }
    };
    display.timerExec(50, poll[0]);
    // The action runs synchronously; a modal dialog pumps the event loop, which is when the poll
    // timer fires. A text that matches no action runs nothing and raises no error.
    for (IContributionItem item : toolBar.getItems()) {
      if (item instanceof ActionContributionItem
          && actionText.equals(((ActionContributionItem) item).getAction().getText())) {
        ((ActionContributionItem) item).getAction().run();
      }
    }
    // Cancels the pending poll so it cannot fire during a later test.
    display.timerExec(-1, poll[0]);
  }

  private Path write(String name, String content) throws Exception {
    // Overwrites any file of that name and returns its path for building URIs.
    return Files.write(dir.resolve(name), content.getBytes(StandardCharsets.UTF_8));
  }

  private static List<UrlChooserField> urlFields(Shell dialog) {
    return find(dialog, UrlChooserField.class);
  }

  /**
   * JFace dialog buttons carry their id as an Integer in their data; if no button has the id,
   * nothing happens.
   */
  private static void press(Shell dialog, int buttonId) {
    for (Button button : find(dialog, Button.class)) {
      if (Integer.valueOf(buttonId).equals(button.getData())) {
        click(button);
        return;
      }
    }
  }

  private static void click(Button button) {
    // Notifying does not change a check or radio button's state, so it is set first; the button is
    // only ever selected, never cleared.
    if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
      button.setSelection(true);
    }
    button.notifyListeners(SWT.Selection, new Event());
  }

  /**
   * Returns the first button, in depth-first order, whose text starts with the given prefix.
   */
  private static Button button(Shell dialog, String textStart) {
    for (Button button : find(dialog, Button.class)) {
      if (button.getText().startsWith(textStart)) {
        return button;
      }
    }
    throw new AssertionError("No button " + textStart);
  }

  /**
   * The control must come directly after its label in depth-first order; for example, the Label
   * "Template (\"-it\"):" followed by the Text where "main" is typed.
   */
  private static <T extends Control> T after(Shell dialog, String label, Class<T> type) {
    List<Control> all = find(dialog, Control.class);
    for (int i = 0; i < all.size() - 1; i++) {
      if (all.get(i) instanceof Label && label.equals(((Label) all.get(i)).getText()) && type.isInstance(all.get(i + 1))) {
        return type.cast(all.get(i + 1));
      }
    }
    throw new AssertionError("No " + type.getSimpleName() + " after " + label);
  }

  /** The controls of a type under a composite, depth first. */
  private static <T> List<T> find(Composite root, Class<T> type) {
    // The root itself is never included; a matching child composite comes before the matches
    // inside it.
    List<T> found = new ArrayList<>();
    for (Control child : root.getChildren()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof Composite) {
        found.addAll(find((Composite) child, type));
      }
    }
    return found;
  }
}
