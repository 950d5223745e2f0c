/*
 * Shows DITA keys as cards (the default mode of the DITA Reusable Components view): one entry per
 * key that reads as the key name followed by what it stands for and where it is defined, with the
 * filter, sorting and menu of the table mode.
 */
package com.valtevik.editor.view.dita.card;

import com.valtevik.editor.view.KeysTableViewer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

import ro.sync.ecss.dita.reference.KeyActionsHandler;

/**
 * Shows DITA keys as cards.
 */
public class KeysCardViewer extends KeysTableViewer {

  /**
   * @param parent The parent composite.
   * @param actionHandler Gives the actions of the right-click menu.
   */
  public KeysCardViewer(Composite parent, KeyActionsHandler<Action> actionHandler) {
    super(parent, actionHandler);
  }

  /**
   * One column, no header: each row is the card of a key.
   */
  @Override
  protected void createColumns(TableViewer viewer) {
    viewer.getTable().setHeaderVisible(false);
    viewer.getTable().setLinesVisible(true);
    addColumn(viewer, "", 500, key -> {
      StringBuilder card = new StringBuilder(key.getKeyName() != null ? key.getKeyName() : "");
      if (key.getValue() != null) {
        card.append("  \u2192  ").append(key.getValue());
      }
      if (key.getDefinitionLocation() != null) {
        card.append("  (").append(key.getDefinitionLocation()).append(')');
      }
      return card.toString();
    });
  }
}
