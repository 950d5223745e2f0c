/*
 * The XPath results view. EditorPlugin.start gives it the plug-in ID with setPluginID, from which its
 * view ID is formed; the workbench creates it under that ID.
 */
package com.valtevik.editor.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The XPath results view.
 */
public class XPathResultsView extends ViewPart {

  /**
   * The ID of the plug-in that contributes the view.
   */
  private static String pluginID = "com.valtevik.editor";

  /**
   * The view contents.
   */
  private Composite contents;

  /**
   * Sets the ID of the plug-in that contributes the view.
   *
   * @param id The plug-in ID.
   */
  public static void setPluginID(String id) {
    pluginID = id;
  }

  /**
   * @return The view ID: the plug-in ID followed by ".view.XPathResultsView".
   */
  public static String getViewID() {
    return pluginID + ".view.XPathResultsView";
  }

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createPartControl(Composite parent) {
    contents = new Composite(parent, SWT.NONE);
    contents.setLayout(new FillLayout());
  }

  /**
   * @return <code>true</code> if the view's controls are disposed or not created yet.
   */
  public boolean isDisposed() {
    return contents == null || contents.isDisposed();
  }

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
   */
  @Override
  public void setFocus() {
    if (contents != null && !contents.isDisposed()) {
      contents.setFocus();
    }
  }

  /**
   * The results list, created on the first update.
   */
  private org.eclipse.swt.widgets.List resultsList;

  /**
   * Shows the results of an XPath expression, one line each.
   *
   * @param expression The expression.
   * @param positions The results.
   * @param silent <code>true</code> when the evaluation was silent; the view is then not brought
   * to the front.
   */
  public void updateContent(String expression, java.util.List<ro.sync.exml.editor.xmleditor.xpath.XPathResultPosition> positions,
      boolean silent) {
    if (contents == null || contents.isDisposed()) {
      return;
    }
    if (resultsList == null || resultsList.isDisposed()) {
      resultsList = new org.eclipse.swt.widgets.List(contents, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
      contents.layout(true);
    }
    resultsList.removeAll();
    for (ro.sync.exml.editor.xmleditor.xpath.XPathResultPosition position : positions) {
      resultsList.add(position.getDescription());
    }
    setContentDescription(expression);
    if (!silent) {
      getSite().getPage().activate(this);
    }
  }
}
