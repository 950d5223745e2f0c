package com.valtevik.editor.editors.completion;

import org.eclipse.jface.text.contentassist.ContentAssistant;

/**
 * The content assistant of the text editors, which the editor can ask whether its proposal
 * window is shown and close it.
 */
public class CompletionPopup extends ContentAssistant {

  /**
   * @return <code>true</code> while the proposal window is shown.
   */
  public boolean isActive() {
    return isProposalPopupActive();
  }

  /**
   * Closes the proposal and context information windows.
   */
  @Override
  public void hide() {
    super.hide();
  }

  /**
   * @return <code>true</code> while the proposal window has the focus.
   */
  public boolean hasPopupFocus() {
    return hasProposalPopupFocus();
  }
}
