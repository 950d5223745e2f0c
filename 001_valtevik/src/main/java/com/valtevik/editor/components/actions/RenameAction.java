/*
 * The Rename command of the ID-aware editors: the name at the caret is renamed, after the user
 * gives the new name, everywhere it stands as a whole word in the document, in one undoable edit.
 */
package com.valtevik.editor.components.actions;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.OxygenBaseEditor;
import java.util.List;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.window.Window;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.sync.exml.editor.ids.DefaultIDTypeRecognizerAdapter;

/**
 * Renames the name at the caret in the whole document.
 */
public class RenameAction extends AbstractSchemaAction {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(RenameAction.class.getName());

  /**
   * The editor.
   */
  protected final OxygenBaseEditor editor;

  /**
   * The ID type recognizer adapter, may be null.
   */
  protected DefaultIDTypeRecognizerAdapter idTypeRecognizerAdapter;

  /**
   * @param actionKey The key of the action name.
   * @param editor The editor.
   */
  public RenameAction(String actionKey, OxygenBaseEditor editor) {
    super(actionKey, "XML_Document", true);
    this.editor = editor;
  }

  /**
   * @param adapter The ID type recognizer adapter, may be null.
   */
  public void setIDTypeRecognizerAdapter(DefaultIDTypeRecognizerAdapter adapter) {
    this.idTypeRecognizerAdapter = adapter;
  }

  /**
   * Asks for the new name and renames.
   */
  @Override
  protected void performAction() {
    String text = editor.getDocument().get();
    int[] range = SearchAction.nameAt(text, editor.getCaretPosition());
    if (range == null) {
      return;
    }
    String name = text.substring(range[0], range[1]);
    InputDialog dialog = new InputDialog(editor.getSite().getShell(), getText(),
        translator.getString("New_name") + ":", name, null);
    if (dialog.open() != Window.OK || dialog.getValue().equals(name)) {
      return;
    }
    List<Integer> found = SearchAction.occurrences(text, name);
    editor.beginCompoundEdit();
    try {
      for (int i = found.size() - 1; i >= 0; i--) {
        editor.getDocument().replace(found.get(i), name.length(), dialog.getValue());
      }
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    } finally {
      editor.endCompoundEdit();
    }
  }
}
