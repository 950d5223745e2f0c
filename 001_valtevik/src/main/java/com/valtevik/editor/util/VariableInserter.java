/*
 * Inserts editor variables into text fields: a menu of the variables (their ${...} form and what
 * each stands for) pops up under the tool item that was pressed, and the chosen variable is
 * inserted at the caret of the field.
 */
package com.valtevik.editor.util;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Editor variables menu.
 */
public class VariableInserter {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(VariableInserter.class.getName());

  /**
   * The variables about the current file, offered always.
   */
  private static final String[][] FILE_VARIABLES = {
    {"${cfdu}", "Current file directory URL"},
    {"${cfd}", "Current file directory"},
    {"${cfu}", "Current file URL"},
    {"${cf}", "Current file"},
    {"${cfn}", "Current file name without extension"},
    {"${cfne}", "Current file name with extension"},
  };

  /**
   * The variables about the project and the installation, offered when the flags ask for more
   * than the file variables (a value above 3).
   */
  private static final String[][] OTHER_VARIABLES = {
    {"${pdu}", "Project directory URL"},
    {"${pd}", "Project directory"},
    {"${frameworks}", "Frameworks directory"},
    {"${home}", "User home directory"},
    {"${date(yyyy-MM-dd)}", "Current date"},
  };

  /**
   * @param toolBar The tool bar.
   * @param item The tool item pressed.
   * @return The point on the display just below the item.
   */
  public static Point getItemPosition(ToolBar toolBar, ToolItem item) {
    Rectangle bounds = item.getBounds();
    return toolBar.toDisplay(bounds.x, bounds.y + bounds.height);
  }

  /**
   * Pops up the menu of variables and inserts the chosen one into the field.
   *
   * @param position Where the menu pops up, on the display.
   * @param field The text field.
   * @param flags Which variables are offered: up to 3 only those of the current file, above 3
   *          also those of the project and the installation.
   */
  public static void insertVariable(Point position, final Text field, int flags) {
    Menu menu = new Menu(field.getShell(), SWT.POP_UP);
    addItems(menu, FILE_VARIABLES, field);
    if (flags > 3) {
      new MenuItem(menu, SWT.SEPARATOR);
      addItems(menu, OTHER_VARIABLES, field);
    }
    menu.addListener(SWT.Hide, e -> menu.getDisplay().asyncExec(menu::dispose));
    menu.setLocation(position);
    menu.setVisible(true);
  }

  /**
   * Pops up the menu of variables and inserts the chosen one into a styled text.
   *
   * @param position Where the menu pops up, on the display.
   * @param field The styled text.
   * @param flags Which variables are offered, as for the text field form.
   */
  public static void insertVariable(Point position, final StyledText field, int flags) {
    insertVariable(position, field, flags, null);
  }

  /**
   * Pops up the menu of variables, followed by the additional ones, and inserts the chosen one
   * into a styled text.
   *
   * @param position Where the menu pops up, on the display.
   * @param field The styled text.
   * @param flags Which variables are offered, as for the text field form.
   * @param additionalVariables More variables offered after the others, may be <code>null</code>.
   */
  public static void insertVariable(Point position, final StyledText field, int flags,
      List<String> additionalVariables) {
    Menu menu = new Menu(field.getShell(), SWT.POP_UP);
    addItems(menu, FILE_VARIABLES, field);
    if (flags > 3) {
      new MenuItem(menu, SWT.SEPARATOR);
      addItems(menu, OTHER_VARIABLES, field);
    }
    if (additionalVariables != null && !additionalVariables.isEmpty()) {
      new MenuItem(menu, SWT.SEPARATOR);
      String[][] additional = new String[additionalVariables.size()][];
      for (int i = 0; i < additional.length; i++) {
        additional[i] = new String[] {additionalVariables.get(i), ""};
      }
      addItems(menu, additional, field);
    }
    menu.addListener(SWT.Hide, e -> menu.getDisplay().asyncExec(menu::dispose));
    menu.setLocation(position);
    menu.setVisible(true);
  }

  /**
   * @param menu The menu.
   * @param variables The variables and their descriptions (which may be empty).
   * @param field The styled text the chosen variable goes to, at the caret.
   */
  private static void addItems(Menu menu, String[][] variables, final StyledText field) {
    for (final String[] variable : variables) {
      MenuItem item = new MenuItem(menu, SWT.PUSH);
      item.setText(variable[1].isEmpty() ? variable[0] : variable[0] + " - " + variable[1]);
      item.addListener(SWT.Selection, e -> {
        if (!field.isDisposed()) {
          int offset = field.getSelectionRange().x;
          field.insert(variable[0]);
          field.setCaretOffset(offset + variable[0].length());
          field.setFocus();
          logger.debug("Inserted {}", variable[0]);
        }
      });
    }
  }

  /**
   * @param menu The menu.
   * @param variables The variables and their descriptions.
   * @param field The field the chosen variable goes to.
   */
  private static void addItems(Menu menu, String[][] variables, final Text field) {
    for (final String[] variable : variables) {
      MenuItem item = new MenuItem(menu, SWT.PUSH);
      item.setText(variable[0] + " - " + variable[1]);
      item.addListener(SWT.Selection, e -> {
        if (!field.isDisposed()) {
          field.insert(variable[0]);
          field.setFocus();
          logger.debug("Inserted {}", variable[0]);
        }
      });
    }
  }
}
