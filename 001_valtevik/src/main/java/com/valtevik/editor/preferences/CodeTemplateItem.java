package com.valtevik.editor.preferences;

import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.OxygenBaseEditor;

import org.eclipse.jface.action.Action;

import ro.sync.contentcompletion.CTItem;
import ro.sync.exml.editor.completion.ProposalInfo;

/**
 * A code template bound to its key stroke in an editor: running it inserts the template text
 * at the caret of the editor's text page.
 */
public class CodeTemplateItem extends Action {

  /**
   * The template.
   */
  private final CTItem template;

  /**
   * The editor, or the multi-page editor that holds it.
   */
  private final Object target;

  /**
   * @param template The template.
   * @param target The editor, or the multi-page editor that holds it.
   */
  public CodeTemplateItem(CTItem template, Object target) {
    super(template.getRenderString());
    this.template = template;
    this.target = target;
  }

  /**
   * @return The template.
   */
  public CTItem getTemplate() {
    return template;
  }

  /**
   * Inserts the template text at the caret.
   */
  @Override
  public void run() {
    OxygenBaseEditor editor = target instanceof IOxygenBaseEditor
        ? ((IOxygenBaseEditor) target).getOxygenBaseEditor() : null;
    if (editor != null && editor.isEditable()) {
      editor.insertProposal(new ProposalInfo(template.getUnparsedInsertString(), 0));
    }
  }
}
