/*
 * The breadcrumb bar above the text of an XML editor: one button for each element from the root
 * to the element at the caret; pressing a button hands its element to sourceOpen.
 */
package com.valtevik.editor.editors.breadcrumb;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import ro.sync.outline.ITokenItem;

/**
 * The breadcrumb bar of an XML text editor.
 */
public abstract class BreadcrumbBar {

  /**
   * The tool bar that holds the path.
   */
  private final ToolBar toolBar;

  /**
   * @param parent The parent composite.
   */
  public BreadcrumbBar(Composite parent) {
    toolBar = new ToolBar(parent, SWT.FLAT | SWT.HORIZONTAL);
    toolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
  }

  /**
   * Called when the user presses an element of the path.
   *
   * @param data The element.
   */
  protected abstract void sourceOpen(Object data);

  /**
   * Shows a path.
   *
   * @param items The elements, from the root.
   * @param selected <code>true</code> if the selection lies inside the last element, which is then
   * shown pressed.
   */
  public void setPath(ITokenItem[] items, boolean selected) {
    if (toolBar.isDisposed()) {
      return;
    }
    for (ToolItem item : toolBar.getItems()) {
      item.dispose();
    }
    for (int i = 0; i < items.length; i++) {
      final ITokenItem tokenItem = items[i];
      boolean last = i == items.length - 1;
      ToolItem item = new ToolItem(toolBar, last ? SWT.CHECK : SWT.PUSH);
      item.setText(tokenItem.getName() + (last ? "" : " >"));
      item.setSelection(last && selected);
      item.addListener(SWT.Selection, e -> sourceOpen(tokenItem));
    }
    toolBar.getParent().layout(true);
  }

  /**
   * @return The control of the bar.
   */
  public Composite getComposite() {
    return toolBar;
  }
}
