/*
 * Status line item of the plug-in's editors. The action contributor adds it to the status line
 * and gives it each editor that becomes active; it shows the editing mode of that editor: the page
 * shown by a multi-page editor ("Text", "Grid", "Author"...), "Text" for a text editor, and nothing
 * for other editors.
 */
package com.valtevik.editor.editors;

import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.ui.IEditorPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the editing mode of the active editor in the status line.
 */
public class EditorStatusLineItem extends StatusLineContributionItem {

  /**
   * The logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(EditorStatusLineItem.class);

  /**
   * The ID of the item.
   */
  public static final String ID = "com.valtevik.editor.status";

  /**
   * The active editor, null when none.
   */
  private IEditorPart editor;

  /**
   * Creates the item.
   */
  public EditorStatusLineItem() {
    super(ID, 12);
  }

  /**
   * Sets the active editor and shows its editing mode.
   *
   * @param editor The active editor, may be null.
   */
  public void setEditor(IEditorPart editor) {
    this.editor = editor;
    String mode = "";
    if (editor instanceof AbstractMultiPageXmlEditor) {
      mode = ((AbstractMultiPageXmlEditor) editor).getActivePageID();
    } else if (editor instanceof OxygenBaseEditor) {
      mode = "Text";
    }
    LOG.debug("Editing mode: " + mode);
    setText(mode);
  }

  /**
   * @return The active editor, null when none.
   */
  public IEditorPart getEditor() {
    return editor;
  }
}
