/*
 * Checks that preference pages keep their state in Options across a simulated restart. Each test
 * sets up the options source it needs, then clears the cached Options singleton through reflection
 * so the next page reads its options afresh. The row test swaps in a provider that keeps the saved
 * options in a string. It then adds a row through the page's New dialog, saves with performOk and
 * builds a second page from the same store.
 */
package com.valtevik.editor.preferences;

import static com.valtevik.editor.Controls.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ro.sync.exml.options.AlternateOptionsProvider;
import ro.sync.exml.options.Options;

/**
 * A row added to a table of a preference page is kept in the options and is there after a
 * restart; on a first start the XSL-FO page has the built-in FOP chosen.
 */
class PreferenceTablesTest {

  /** The shell of the pages. */
  private Shell shell;

  /**
   * Clears the provider and the cached Options instance after every test so that one test's
   * in-memory options never reach the next. The shell is disposed before that.
   */
  @AfterEach
  void tearDown() throws Exception {
    if (shell != null) {
      shell.dispose();
    }
    Options.setAlternateOptionsProvider(null);
    restart();
  }

  @Test
  void tableRowSurvivesARestart() throws Exception {
    // The saved options text lives only here: getOptionsReader reads back whatever the last
    // saveOptions wrote.
    final StringBuilder store = new StringBuilder();
    Options.setAlternateOptionsProvider(new AlternateOptionsProvider() {
      @Override
      public Reader getOptionsReader() {
        return new StringReader(store.toString());
      }

      @Override
      public void saveOptions(Reader optionsReader) {
        // Each save replaces the whole stored text rather than adding to it.
        store.setLength(0);
        try {
          for (int c = optionsReader.read(); c != -1; c = optionsReader.read()) {
            store.append((char) c);
          }
        } catch (IOException e) {
          throw new AssertionError(e);
        }
      }

      @Override
      public boolean isEmpty() {
        // True until the first save, since the store starts out empty.
        return store.length() == 0;
      }
    });
    // Drops any Options instance read earlier, so the options are read through this provider.
    restart();
    shell = new Shell(Display.getDefault());
    CustomEditorVariablesPreferencePage page = new CustomEditorVariablesPreferencePage();
    page.createControl(shell);
    // Queued before New is pressed. When the event loop runs it, it finds the shell whose data is
    // the VariableEditDialog, types the name and presses OK.
    Display.getDefault().asyncExec(() -> {
      for (Shell s : Display.getDefault().getShells()) {
        if (s.getData() instanceof VariableEditDialog) {
          Text name = find(s, Text.class);
          name.setText("customer");
          press(s, "OK");
        }
      }
    });
    press(shell, "New");
    // The saved row is what the second page must show after the restart below.
    assertTrue(page.performOk());
    shell.dispose();

    // A second reset, so the new page reads the options back from the store and not from memory.
    restart();
    shell = new Shell(Display.getDefault());
    new CustomEditorVariablesPreferencePage().createControl(shell);
    Table table = find(shell, Table.class);
    assertEquals(1, table.getItemCount());
    assertEquals("customer", table.getItem(0).getText(0));
    assertTrue(table.getHeaderVisible(), "the columns are named");
  }

  @Test
  void firstStartChoosesTheBuiltInFop() throws Exception {
    restart();
    shell = new Shell(Display.getDefault());
    new XSLFOProcessorPage().createControl(shell);
    // The first button found depth-first must be the built-in FOP choice, and it is selected when
    // no other processor is set.
    Button builtIn = find(shell, Button.class);
    assertEquals("Use_built_in_Apache_FOP", builtIn.getText());
    assertTrue(builtIn.getSelection(), "no other FOP is given yet");
  }

  /** Forgets the options read, as a new start of the application does. */
  private static void restart() throws Exception {
    // Nulls the private static field, so the next access to Options reads its options again.
    Field instance = Options.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
  }

  /** Presses the button with the label as a click does. */
  private static void press(Composite parent, String label) {
    // Searches depth-first and sends a Selection event with an empty Event in place of a real
    // click. It returns after a match among the direct children.
    for (Control child : parent.getChildren()) {
      if (child instanceof Button && label.equals(((Button) child).getText())) {
        child.notifyListeners(SWT.Selection, new Event());
        return;
      } else if (child instanceof Composite) {
        press((Composite) child, label);
      }
    }
  }
}
