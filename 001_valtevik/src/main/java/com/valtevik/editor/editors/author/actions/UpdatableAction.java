/*
 * An action of the visual editor that updates its enabled state from the element at the caret.
 */
package com.valtevik.editor.editors.author.actions;

import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.dom.MessagesOccurrencesFilter;

/**
 * An action whose enabled state follows the caret.
 */
public interface UpdatableAction {

  /**
   * Updates the enabled state.
   *
   * @param nodeAtCaret The element at the caret, null for none.
   * @param messagesFilter The filter of the validation messages at the caret.
   */
  void updateEnabledState(AuthorElement2 nodeAtCaret, MessagesOccurrencesFilter messagesFilter);
}
