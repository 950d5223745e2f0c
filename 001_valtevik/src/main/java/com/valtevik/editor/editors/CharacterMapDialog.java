/*
 * The "Insert from Character Map" dialog of the XML editor's Edit menu. It lists the characters
 * of a Unicode block in a table, one row per character with its code point and name; the chosen
 * character is inserted at the caret of the active editor, replacing the selection. A code point
 * typed in hexadecimal jumps to its block.
 */
package com.valtevik.editor.editors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.EditorPlugin;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Chooses a character and inserts it in the active editor.
 */
public class CharacterMapDialog extends Dialog {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(CharacterMapDialog.class.getName());

  /**
   * Translates the labels.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * Number of characters listed at once: one block of 256 code points.
   */
  private static final int BLOCK = 256;

  /**
   * The characters of the shown block.
   */
  private Table table;

  /**
   * The code point typed by the user, in hexadecimal.
   */
  private Text codeField;

  /**
   * @param parentShell The parent shell.
   */
  public CharacterMapDialog(Shell parentShell) {
    super(parentShell);
    setShellStyle(getShellStyle() | SWT.RESIZE);
  }

  /**
   * Sets the title.
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(messages.getString("Insert_from_Character_Map"));
  }

  /**
   * Builds the code point field and the character table, showing the Latin-1 block.
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(new GridLayout(2, false));
    new Label(area, SWT.NONE).setText(messages.getString("Character_code") + " (hex):");
    codeField = new Text(area, SWT.BORDER);
    codeField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    codeField.addModifyListener(e -> {
      try {
        int code = Integer.parseInt(codeField.getText().trim(), 16);
        if (Character.isValidCodePoint(code)) {
          showBlock(code - code % BLOCK, code);
        }
      } catch (NumberFormatException ex) {
        // Not a hexadecimal number (yet): the table stays as it is.
      }
    });
    table = new Table(area, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
    table.setHeaderVisible(true);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
    data.heightHint = 300;
    data.widthHint = 420;
    table.setLayoutData(data);
    new TableColumn(table, SWT.NONE).setText(messages.getString("Character"));
    new TableColumn(table, SWT.NONE).setText(messages.getString("Code"));
    new TableColumn(table, SWT.NONE).setText(messages.getString("Name"));
    table.addListener(SWT.DefaultSelection, e -> okPressed());
    showBlock(0, 0xA0);
    for (TableColumn column : table.getColumns()) {
      column.pack();
    }
    return area;
  }

  /**
   * Lists the printable characters of a block and selects one.
   *
   * @param start The first code point of the block.
   * @param selected The code point to select.
   */
  private void showBlock(int start, int selected) {
    table.removeAll();
    for (int code = start; code < start + BLOCK && code <= Character.MAX_CODE_POINT; code++) {
      if (!Character.isDefined(code) || Character.isISOControl(code)
          || Character.getType(code) == Character.SURROGATE) {
        continue;
      }
      TableItem item = new TableItem(table, SWT.NONE);
      item.setText(new String[] {new String(Character.toChars(code)),
          String.format("U+%04X", code), String.valueOf(Character.getName(code))});
      item.setData(code);
      if (code == selected) {
        table.setSelection(item);
      }
    }
  }

  /**
   * Inserts the selected character and closes.
   */
  @Override
  protected void okPressed() {
    TableItem[] selection = table.getSelection();
    if (selection.length == 1) {
      insert(new String(Character.toChars((Integer) selection[0].getData())));
    }
    super.okPressed();
  }

  /**
   * Inserts text at the caret of the active editor, replacing the selection.
   *
   * @param text The text to insert.
   */
  private void insert(String text) {
    if (EditorPlugin.getActiveWorkbenchWindow() == null
        || EditorPlugin.getActiveWorkbenchWindow().getActivePage() == null) {
      return;
    }
    IEditorPart part = EditorPlugin.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
    if (part instanceof IOxygenBaseEditor) {
      part = ((IOxygenBaseEditor) part).getOxygenBaseEditor();
    }
    if (!(part instanceof ITextEditor)) {
      return;
    }
    ITextEditor editor = (ITextEditor) part;
    IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
    ITextSelection sel = (ITextSelection) editor.getSelectionProvider().getSelection();
    try {
      document.replace(sel.getOffset(), sel.getLength(), text);
      editor.selectAndReveal(sel.getOffset() + text.length(), 0);
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * The OK button reads "Insert".
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    createButton(parent, IDialogConstants.OK_ID, messages.getString("Insert"), true);
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
  }
}
