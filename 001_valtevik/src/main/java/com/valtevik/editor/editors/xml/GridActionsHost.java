/*
 * What a page that shows the document as a grid offers to the actions run on it: the completion
 * context of the selection, compound edits that group several changes into one undo step, and
 * the state of the tree (expanded rows) kept across a reload.
 */
package com.valtevik.editor.editors.xml;

import ro.sync.contentcompletion.xml.Context;
import ro.sync.exml.editor.XMLOperationProcessor;

/**
 * A page that hosts the grid actions.
 */
public interface GridActionsHost {

  /**
   * @return The completion context of the selection, null if there is none.
   */
  Context getContext();

  /**
   * Opens a compound edit; each call must be paired with {@link #endCompoundEdit()}.
   */
  void startCompoundEdit();

  /**
   * Closes the compound edit opened by {@link #startCompoundEdit()}.
   */
  void endCompoundEdit();

  /**
   * @return The expansion state of the rows, null if the page keeps none.
   */
  Object getExpansionModel();

  /**
   * @param model An expansion state returned by {@link #getExpansionModel()}.
   */
  void restoreExpansionModel(Object model);

  /**
   * @return The processor of the XML operations, null if the page has none.
   */
  XMLOperationProcessor getXMLOperationProcessor();
}
