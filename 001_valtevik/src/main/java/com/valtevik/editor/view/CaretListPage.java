/*
 * Base of the simple view pages of an XML text editor that show a list computed from the text
 * around the caret: the list is rebuilt whenever the caret moves or the text changes, and a
 * double click on an item hands it to the subclass. The list is shown for the Text page.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import java.util.HashMap;
import java.util.List;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CaretListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A view page that shows a list computed at the caret of an XML text editor.
 */
public abstract class CaretListPage extends AbstractXMLViewPage {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(CaretListPage.class.getName());

  /**
   * The list widget.
   */
  private org.eclipse.swt.widgets.List list;

  /**
   * Rebuilds the list when the caret moves.
   */
  private final CaretListener caretListener = event -> refresh();

  /**
   * Rebuilds the list when the text changes.
   */
  private final ModifyListener modifyListener = event -> refresh();

  /**
   * @param editor The XML editor.
   */
  public CaretListPage(AbstractXMLTextEditor editor) {
    super(editor);
  }

  /**
   * @return The items to show for the current caret position.
   */
  protected abstract List<String> computeItems();

  /**
   * Called when the user double clicks an item.
   *
   * @param item The item.
   */
  protected void itemActivated(String item) {
    // Nothing by default.
  }

  /**
   * Builds the list shown for the Text page and follows the editor's caret and text.
   */
  @Override
  protected HashMap<String, PageComponent> doCreateCustomControls(Composite parent) {
    HashMap<String, PageComponent> components = new HashMap<>(1);
    list = new org.eclipse.swt.widgets.List(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
    list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseDoubleClick(MouseEvent e) {
        int index = list.getSelectionIndex();
        if (index >= 0) {
          itemActivated(list.getItem(index));
        }
      }
    });
    final StyledText text = editor.getStyledText();
    if (text != null && !text.isDisposed()) {
      text.addCaretListener(caretListener);
      text.addModifyListener(modifyListener);
      list.addDisposeListener(e -> {
        if (!text.isDisposed()) {
          text.removeCaretListener(caretListener);
          text.removeModifyListener(modifyListener);
        }
      });
    }
    components.put("Text", new ControlPageComponent(list));
    refresh();
    return components;
  }

  /**
   * Rebuilds the list.
   */
  protected void refresh() {
    if (list == null || list.isDisposed()) {
      return;
    }
    try {
      List<String> items = computeItems();
      list.setItems(items.toArray(new String[0]));
    } catch (RuntimeException e) {
      logger.debug(e.getMessage(), e);
      list.removeAll();
    }
  }

  /**
   * No contributions.
   */
  @Override
  protected void makeContributions(IMenuManager menuManager, IToolBarManager toolBarManager,
      IStatusLineManager statusLineManager, String pageID) {
    // The list has no actions.
  }
}
