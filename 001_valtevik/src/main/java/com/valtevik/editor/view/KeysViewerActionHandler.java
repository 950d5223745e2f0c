/*
 * The actions on the keys of the DITA Reusable Components view: copy the names of the selected
 * keys to the clipboard, and show the keys as a table or as cards.
 */
package com.valtevik.editor.view;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

import ro.sync.ecss.dita.reference.KeyActionsHandler;
import ro.sync.ecss.dita.reference.keyref.KeyInfo;
import ro.sync.exml.options.Options;

/**
 * Gives the actions on the keys of the DITA Reusable Components view.
 */
public class KeysViewerActionHandler implements KeyActionsHandler<Action> {

  /**
   * The view.
   */
  private final DITAReusableComponentsView view;

  /**
   * @param view The view whose keys the actions act on.
   */
  public KeysViewerActionHandler(DITAReusableComponentsView view) {
    this.view = view;
  }

  @Override
  public List<Action> getActions(final List<KeyInfo> keys) {
    List<Action> actions = new ArrayList<>();
    Action copy = new Action(ViewMessages.getString("Copy_key_name")) {
      @Override
      public void run() {
        StringBuilder names = new StringBuilder();
        for (KeyInfo key : keys) {
          if (names.length() > 0) {
            names.append('\n');
          }
          names.append(key.getKeyName());
        }
        Clipboard clipboard = new Clipboard(Display.getDefault());
        try {
          clipboard.setContents(new Object[] {names.toString()}, new Transfer[] {TextTransfer.getInstance()});
        } finally {
          clipboard.dispose();
        }
      }
    };
    copy.setEnabled(!keys.isEmpty());
    actions.add(copy);

    // The mode is kept in the options so the view opens in it next time.
    actions.add(new Action(ViewMessages.getString("Show_as_table")) {
      @Override
      public void run() {
        Options.getInstance().setBooleanProperty("dita.reusable.component.keys.compact.mode", true);
        view.switchToTableModeViewer();
      }
    });
    actions.add(new Action(ViewMessages.getString("Show_as_cards")) {
      @Override
      public void run() {
        Options.getInstance().setBooleanProperty("dita.reusable.component.keys.compact.mode", false);
        view.switchToCardModeViewer();
      }
    });
    return actions;
  }
}
