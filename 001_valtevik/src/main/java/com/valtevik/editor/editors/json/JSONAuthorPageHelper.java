/*
 * The actions of the JSON editor's Grid page. The JSON grid shows the document through the same
 * controller and host as the XML grid, so its Undo and Redo work on the same undo history: the
 * helper is the grid's content helper, built from the page's controller and host.
 */
package com.valtevik.editor.editors.json;

import com.valtevik.editor.editors.grid.GridHost;
import com.valtevik.editor.editors.grid.actions.JSONContentHelper;

import ro.sync.exml.grid.controller.GridController;

/**
 * Actions of the Grid page of the JSON editor.
 */
public class JSONAuthorPageHelper extends JSONContentHelper {

  /**
   * Creates the actions of the JSON grid.
   *
   * @param editingContext The controller of the grid, which holds its model and undo history.
   * @param host The grid widget.
   */
  public JSONAuthorPageHelper(GridController editingContext, GridHost host) {
    super(editingContext, host);
  }
}
