/*
 * Drives a ScenariosPanel, built over an empty scenario list and monitoring a small DITA map,
 * through its tool bar actions. It answers the dialogs those actions open with per-type callbacks
 * that a display timer runs. Each test first queues its answers, then calls run with an action's
 * label, and afterwards reads the scenario that TransformManager holds. Answers are nested: the
 * scenario dialog's answer queues the sub-dialog's answer before clicking the button that opens
 * it, so the queue order matches the order the dialogs open. Controls are found by type, by label
 * text, or by the button id kept as the button's data.
 */
package com.valtevik.editor.editors.dita.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.valtevik.editor.TextEditorsPlugin;
import com.valtevik.editor.editors.dita.transform.filters.AttributeEditorDialog;
import com.valtevik.editor.editors.dita.transform.publishing.templates.FeedbackFragmentDialog;
import com.valtevik.editor.editors.dita.transform.publishing.templates.TemplateChooserDialog;
import com.valtevik.editor.editors.dita.transform.publishing.templates.TemplatePreviewComposite;
import com.valtevik.editor.editors.xml.scenarios.ScenariosPanel;
import com.valtevik.editor.swtutil.FileChooserField;

import ro.sync.exml.editor.xmleditor.transform.Scenario;
import ro.sync.exml.editor.xmleditor.transform.TransformManager;
import ro.sync.exml.editor.xmleditor.transform.dita.DITAScenario;

/**
 * New in the Transformation Scenarios panel, on a DITA map, opens the dialog of a DITA scenario:
 * the publishing template chosen with the template chooser is previewed and kept, a DITAVAL filter
 * added in the attribute table is kept, and so is the feedback HTML fragment. The dialogs are
 * answered the way a user would fill them. Needs a display (Xvfb in CI).
 */
class DitaScenarioDialogTest {

  @TempDir
  Path dir;

  private Display display;
  private Shell shell;
  /**
   * Filled by installActions in setUp; run looks up the actions here by their text.
   */
  private final ToolBarManager toolBar = new ToolBarManager();
  /** The answers to the dialogs, in the order the dialogs open. */
  private final Deque<Object[]> answers = new ArrayDeque<>();

  @BeforeEach
  void setUp() throws Exception {
    display = Display.getDefault();
    shell = new Shell(display);
    // Written to disk so that setMonitoredURL gets the URL of a file that exists.
    Path map = Files.write(dir.resolve("guide.ditamap"), "<map><topicref href='a.dita'/></map>".getBytes(StandardCharsets.UTF_8));
    // Resets the manager's scenarios, so get(0) in each test reads the scenario that this test's
    // New created.
    TransformManager.getInstance().setScenarios(new ArrayList<Scenario>());
    // The panel as the Transformation Scenarios view makes it.
    ScenariosPanel panel = new ScenariosPanel(shell, new ArrayList<Scenario>(), null, true, false, true) {
      @Override protected void onItemChanged(int row) { }
      @Override protected boolean confirmRemoval() { return true; }
      @Override public String getModeKey() { return "test.scenarios.mode"; }
      @Override protected String[] getScenarioTypes() { return Scenario.getAllScenarioTypes(); }
      @Override public void saveScenarios() { }
      // Unlike the other overrides, which do nothing or return fixed values, this one turns
      // editing on each time the view refreshes.
      @Override protected void refreshView() { setEditingEnabled(true); }
    };
    panel.installActions(new MenuManager(), toolBar);
    panel.setMonitoredURL(map.toUri().toURL());
    panel.loadScenarios(TransformManager.getInstance(), new ArrayList<Scenario>());
    panel.refreshTable();
    TextEditorsPlugin.ensureStarted();
  }

  @AfterEach
  void tearDown() {
    shell.dispose();
  }

  @Test
  void theTemplateChosenWithTheChooserIsPreviewedAndKept() throws Exception {
    Path template = Files.createDirectories(dir.resolve("templates/tiles"));
    // A real PNG on disk, named by the descriptor's preview-image element, for the preview to
    // load.
    ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "png", template.resolve("preview.png").toFile());
    Path descriptor = Files.write(template.resolve("tiles.opt"), ("<publishing-template><name>Tiles</name>"
        + "<description>Tiles on a grid</description><preview-image>preview.png</preview-image>"
        + "<tags><tag type='layout'>Grid</tag></tags></publishing-template>").getBytes(StandardCharsets.UTF_8));
    // The chooser's answer is queued before the click below, so it is at the head of the queue
    // when the chooser opens inside that click.
    answer(DitaScenarioDialog.class, dialog -> {
      answer(TemplateChooserDialog.class, chooser -> {
        find(chooser, FileChooserField.class).get(0).setPath(descriptor.toString());
        press(chooser, IDialogConstants.OK_ID);
      });
      click(button(dialog, "Choose_custom_publishing_template"));
      TemplatePreviewComposite preview = find(dialog, TemplatePreviewComposite.class).get(0);
      assertTrue(preview.isSelected());
      // The preview's second label joins the descriptor's name and its tag in brackets: "Tiles"
      // and "Grid" give "Tiles [Grid]".
      assertEquals("Tiles [Grid]", find(preview, Label.class).get(1).getText());
      press(dialog, IDialogConstants.OK_ID);
    });
    // The scenario is read right after this call, so every queued dialog must have been answered
    // and closed while the action ran.
    run("New");

    DITAScenario scenario = (DITAScenario) TransformManager.getInstance().getScenarios().get(0);
    assertEquals("DITA", scenario.getType());
    assertEquals(descriptor.toString(), scenario.getPublishingTemplate());
  }

  @Test
  void aFilterAddedInTheAttributeTableIsKept() {
    answer(DitaScenarioDialog.class, dialog -> {
      answer(AttributeEditorDialog.class, attribute -> {
        find(attribute, Text.class).get(0).setText("platform");
        find(attribute, Text.class).get(1).setText("linux");
        press(attribute, IDialogConstants.OK_ID);
      });
      click(button(dialog, "Add"));
      press(dialog, IDialogConstants.OK_ID);
    });
    run("New");

    DITAScenario scenario = (DITAScenario) TransformManager.getInstance().getScenarios().get(0);
    assertEquals("platform=linux", scenario.getFilters().get(0).getAttrName() + "=" + scenario.getFilters().get(0).getAttrValue());
    // A second pass through Edit reopens the saved scenario, where the filter's value shows in the
    // second column of the table's first row.
    answer(DitaScenarioDialog.class, dialog -> {
      assertEquals("linux", find(dialog, Table.class).get(0).getItem(0).getText(1));
      press(dialog, IDialogConstants.CANCEL_ID);
    });
    run("Edit");
    // An empty queue shows that the Edit dialog opened and matched its type, so the assertion
    // inside its answer did run.
    assertTrue(answers.isEmpty());
  }

  @Test
  void theFeedbackFragmentIsKept() {
    answer(DitaScenarioDialog.class, dialog -> {
      answer(FeedbackFragmentDialog.class, feedback -> {
        find(feedback, StyledText.class).get(0).setText("<div id='comments'/>");
        press(feedback, IDialogConstants.OK_ID);
      });
      click(button(dialog, "Edit_feedback_html_fragment"));
      press(dialog, IDialogConstants.OK_ID);
    });
    run("New");

    assertEquals("<div id='comments'/>", ((DITAScenario) TransformManager.getInstance().getScenarios().get(0)).getFeedbackFragment());
  }

  /**
   * Answers the next dialog of a type when it opens.
   */
  private void answer(Class<?> dialogType, Consumer<Shell> answer) {
    // Entries are taken from the head, so answers run in the order they were added; an entry
    // matches a visible shell whose data is an instance of its type.
    answers.add(new Object[] {dialogType, answer});
  }

  /**
   * Runs an action of the panel's tool bar, answering the dialogs it opens; a dialog left open
   * for 30 seconds is closed.
   */
  @SuppressWarnings("unchecked")
  private void run(String actionText) {
    long deadline = System.currentTimeMillis() + 30000;
    // A one-slot array lets the lambda reach itself in order to reschedule.
    Runnable[] poll = new Runnable[1];
    poll[0] = () -> {
      // Reschedules itself every 50 ms until one second past the deadline, which leaves ticks in
      // which the shells closed below can go.
      if (System.currentTimeMillis() < deadline + 1000) {
        display.timerExec(50, poll[0]);
      }
      for (Shell open : display.getShells()) {
        Object[] next = answers.peek();
        // Only the head of the queue is tried, against each shell in turn, and the loop stops
        // after one answer, so at most one dialog is answered per tick.
        if (next != null && open.isVisible() && ((Class<?>) next[0]).isInstance(open.getData())) {
          answers.poll();
          ((Consumer<Shell>) next[1]).accept(open);
          break;
        }
        // Past the deadline, every open shell except the test's own is closed, so a dialog left
        // without an answer cannot keep the action from returning.
        if (System.currentTimeMillis() > deadline && open != shell) {
          open.close();
        }
      }
    };
    // Started before the action runs, because the dialogs it opens spin the display themselves,
    // and that is where this timer fires.
    display.timerExec(50, poll[0]);
    for (IContributionItem item : toolBar.getItems()) {
      if (item instanceof ActionContributionItem
          && actionText.equals(((ActionContributionItem) item).getAction().getText())) {
        ((ActionContributionItem) item).getAction().run();
      }
    }
    // A time of -1 cancels the pending timer, so polling stops once the action has returned.
    display.timerExec(-1, poll[0]);
  }

  private static void press(Shell dialog, int buttonId) {
    for (Button button : find(dialog, Button.class)) {
      // Dialog buttons carry their id as boxed data; a dialog without a button of that id is left
      // untouched.
      if (Integer.valueOf(buttonId).equals(button.getData())) {
        click(button);
        return;
      }
    }
  }

  private static void click(Button button) {
    // Sends Selection straight to the listeners, so the button needs neither focus nor a mouse
    // event.
    button.notifyListeners(SWT.Selection, new Event());
  }

  private static Button button(Shell dialog, String text) {
    for (Button button : find(dialog, Button.class)) {
      if (button.getText().equals(text)) {
        return button;
      }
    }
    // Fails the test at once, so a missing label is never returned as null to click.
    throw new AssertionError("No button " + text);
  }

  /** The controls of a type under a composite, depth first. */
  private static <T> List<T> find(Composite root, Class<T> type) {
    List<T> found = new ArrayList<>();
    // Each child is checked before its descendants, and a matching Composite is both kept and
    // searched, so index 0 is the first match in depth-first order.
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
