/*
 * The Author review (tracked changes and comments) view. EditorPlugin.start gives it the plug-in ID with setPluginID, from which its
 * view ID is formed; the workbench creates it under that ID.
 */
package com.valtevik.editor.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The Author review (tracked changes and comments) view.
 */
public class AuthorReviewView extends ViewPart {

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
   * @return The view ID: the plug-in ID followed by ".view.AuthorReviewView".
   */
  public static String getViewID() {
    return pluginID + ".view.AuthorReviewView";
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
   * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
   */
  @Override
  public void setFocus() {
    if (contents != null && !contents.isDisposed()) {
      contents.setFocus();
    }
  }
}
