/*
 * The schema model view. EditorPlugin.start gives it the plug-in ID with setPluginID, from which its
 * view ID is formed; the workbench creates it under that ID. The view is a page book: for each
 * XML editor it shows the ModelPage that the editor gives through getAdapter(ModelPage.class), the
 * model of the element at the caret of its Text page.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.editors.xml.views.ModelPage;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

/**
 * The schema model view: shows the model page of the active editor.
 */
public class ModelView extends PageBookView {

  /**
   * The ID of the plug-in that contributes the view.
   */
  private static String pluginID = "com.valtevik.editor";

  /**
   * Sets the ID of the plug-in that contributes the view.
   *
   * @param id The plug-in ID.
   */
  public static void setPluginID(String id) {
    pluginID = id;
  }

  /**
   * @return The view ID: the plug-in ID followed by ".view.ModelView".
   */
  public static String getViewID() {
    return pluginID + ".view.ModelView";
  }

  /**
   * Creates the page shown when the active editor has no model page: an empty message page.
   *
   * @see org.eclipse.ui.part.PageBookView#createDefaultPage(org.eclipse.ui.part.PageBook)
   */
  @Override
  protected IPage createDefaultPage(PageBook book) {
    MessagePage page = new MessagePage();
    initPage(page);
    page.createControl(book);
    return page;
  }

  /**
   * Asks the editor for its model page and builds the page's control.
   *
   * @see org.eclipse.ui.part.PageBookView#doCreatePage(org.eclipse.ui.IWorkbenchPart)
   */
  @Override
  protected PageRec doCreatePage(IWorkbenchPart part) {
    Object page = part.getAdapter(ModelPage.class);
    if (page instanceof IPageBookViewPage) {
      initPage((IPageBookViewPage) page);
      ((IPageBookViewPage) page).createControl(getPageBook());
      return new PageRec(part, (IPageBookViewPage) page);
    }
    return null;
  }

  /**
   * Disposes the page of a closed editor.
   *
   * @see org.eclipse.ui.part.PageBookView#doDestroyPage(org.eclipse.ui.IWorkbenchPart, org.eclipse.ui.part.PageBookView.PageRec)
   */
  @Override
  protected void doDestroyPage(IWorkbenchPart part, PageRec pageRecord) {
    pageRecord.page.dispose();
    pageRecord.dispose();
  }

  /**
   * @return The active editor, whose page the view shows first.
   * @see org.eclipse.ui.part.PageBookView#getBootstrapPart()
   */
  @Override
  protected IWorkbenchPart getBootstrapPart() {
    return getSite().getPage() != null ? getSite().getPage().getActiveEditor() : null;
  }

  /**
   * The view follows the editors only.
   *
   * @see org.eclipse.ui.part.PageBookView#isImportant(org.eclipse.ui.IWorkbenchPart)
   */
  @Override
  protected boolean isImportant(IWorkbenchPart part) {
    return part instanceof IEditorPart;
  }
}
