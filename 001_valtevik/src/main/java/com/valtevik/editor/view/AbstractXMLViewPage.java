/*
 * Base of the view pages that an XML editor gives through getAdapter and that show something
 * different for each page of the multi-page editor (Text, Author, ...). The subclass builds one
 * component per editor page in doCreateCustomControls; the page keeps them in a page book and,
 * each time the editor tells it that its visible page changed, shows the component of that page
 * (an empty one when there is none) and rebuilds the view's menu, tool bar and status line
 * contributions through makeContributions. The multi-page editor registers the page as a page
 * change listener because it is a PageAwareView.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.editors.xml.EditorPage;
import com.valtevik.editor.editors.xml.MultiPageEditorHost;

import java.util.HashMap;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.PageBook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for the view pages of an XML editor that follow the editor's pages.
 */
public abstract class AbstractXMLViewPage extends BaseViewPage implements PageAwareView {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractXMLViewPage.class.getName());

  /**
   * The XML editor.
   */
  protected final AbstractXMLTextEditor editor;

  /**
   * The page book that holds the components.
   */
  private PageBook pageBook;

  /**
   * The component shown for the editor pages that have none.
   */
  private Composite emptyComponent;

  /**
   * The components, by editor page ID.
   */
  private HashMap<String, PageComponent> components = new HashMap<>();

  /**
   * Told when the page's control is disposed.
   */
  private DisposeListener disposeListener;

  /**
   * Constructor for XML views pages.
   *
   * @param editor The XML editor
   */
  public AbstractXMLViewPage(AbstractXMLTextEditor editor) {
    this.editor = editor;
  }

  /**
   * Creates the components of the page, one for each editor page that has one.
   *
   * @param parent The parent of the components.
   * @return The components, by editor page ID.
   */
  protected abstract HashMap<String, PageComponent> doCreateCustomControls(Composite parent);

  /**
   * Adds the contributions of the component shown for an editor page.
   *
   * @param menuManager The view menu.
   * @param toolBarManager The view tool bar.
   * @param statusLineManager The status line.
   * @param pageID The ID of the editor page.
   */
  protected abstract void makeContributions(IMenuManager menuManager, IToolBarManager toolBarManager,
      IStatusLineManager statusLineManager, String pageID);

  /**
   * Builds the components and shows the one of the editor's current page.
   *
   * @see org.eclipse.ui.part.Page#createControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createControl(Composite parent) {
    pageBook = new PageBook(parent, SWT.NONE);
    emptyComponent = new Composite(pageBook, SWT.NONE);
    HashMap<String, PageComponent> created = doCreateCustomControls(pageBook);
    if (created != null) {
      components = created;
    }
    if (disposeListener != null) {
      pageBook.addDisposeListener(disposeListener);
    }
    MultiPageEditorHost host = editor.getMultiPageHost();
    // The text page has no EditorPage: the host gives none for it, and an editor without a host is
    // its text page.
    EditorPage activePage = host != null ? host.getEditorActivePage() : null;
    showComponent(activePage != null ? activePage.getPageID() : host == null || host.isTextPage() ? "Text" : null);
  }

  /**
   * @see org.eclipse.ui.part.Page#getControl()
   */
  @Override
  public Control getControl() {
    return pageBook;
  }

  /**
   * @see org.eclipse.ui.part.Page#setFocus()
   */
  @Override
  public void setFocus() {
    if (pageBook != null && !pageBook.isDisposed()) {
      pageBook.setFocus();
    }
  }

  /**
   * Shows the component of the new editor page.
   *
   * @see com.valtevik.editor.editors.xml.PageChangeListener#pageChanged(java.lang.String, java.lang.String)
   */
  @Override
  public void pageChanged(String oldPageID, String currentPageID) {
    if (pageBook != null && !pageBook.isDisposed()) {
      showComponent(currentPageID);
    }
  }

  /**
   * @see com.valtevik.editor.view.PageAwareView#setDisposeListener(org.eclipse.swt.events.DisposeListener)
   */
  @Override
  public void setDisposeListener(DisposeListener listener) {
    this.disposeListener = listener;
    if (pageBook != null && !pageBook.isDisposed()) {
      pageBook.addDisposeListener(listener);
    }
  }

  /**
   * @see com.valtevik.editor.view.BaseViewPage#getViewPageID()
   */
  @Override
  public String getViewPageID() {
    return getClass().getSimpleName();
  }

  /**
   * Shows the component of an editor page, or the empty one, and rebuilds the contributions.
   *
   * @param pageID The ID of the editor page, <code>null</code> if unknown.
   */
  private void showComponent(String pageID) {
    PageComponent component = pageID != null ? components.get(pageID) : null;
    Control control = component != null ? component.getControl() : null;
    pageBook.showPage(control != null && !control.isDisposed() ? control : emptyComponent);
    if (getSite() == null) {
      logger.debug("No site yet, no contributions for page " + pageID);
      return;
    }
    IActionBars actionBars = getSite().getActionBars();
    actionBars.getMenuManager().removeAll();
    actionBars.getToolBarManager().removeAll();
    makeContributions(actionBars.getMenuManager(), actionBars.getToolBarManager(),
        actionBars.getStatusLineManager(), pageID);
    actionBars.updateActionBars();
  }
}
