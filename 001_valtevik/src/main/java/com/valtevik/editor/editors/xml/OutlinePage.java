/*
 * The Outline view page of a component-aware text editor (WSDL): it shows the editor's components
 * tree. The page is built in the Outline view from the tree's panel and is rebuilt by the editor
 * once disposed (isStale). The option key names the option that shows the components in the
 * outline; the host is the multi-page editor that shows the page, or the text editor alone.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.editors.components.AbstractComponentsEditor;
import com.valtevik.editor.editors.outline.EditorOutlinePage;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Outline page that shows the components tree of an editor.
 */
public class OutlinePage extends EditorOutlinePage {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(OutlinePage.class.getName());

  /**
   * The editor that shows the page.
   */
  private final Object host;

  /**
   * The components tree.
   */
  private final AbstractComponentsEditor tree;

  /**
   * The key of the option that shows the components in the outline.
   */
  private final String optionKey;

  /**
   * <code>true</code> to select the tree node of the component at the caret when the page is
   * shown.
   */
  private final boolean selectOnActivate;

  /**
   * The panel of the tree, once built.
   */
  private Control control;

  /**
   * Constructor.
   *
   * @param host The editor that shows the page.
   * @param tree The components tree.
   * @param optionKey The key of the option that shows the components in the outline.
   * @param selectOnActivate <code>true</code> to follow the caret when the page is shown.
   */
  public OutlinePage(Object host, AbstractComponentsEditor tree, String optionKey, boolean selectOnActivate) {
    this.host = host;
    this.tree = tree;
    this.optionKey = optionKey;
    this.selectOnActivate = selectOnActivate;
  }

  /**
   * @see org.eclipse.ui.views.contentoutline.ContentOutlinePage#createControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createControl(Composite parent) {
    control = tree.createPanel(parent).getPanel();
    if (logger.isDebugEnabled()) {
      logger.debug("Outline " + optionKey + " for " + host);
    }
    tree.refreshModel(true);
  }

  /**
   * @see org.eclipse.ui.views.contentoutline.ContentOutlinePage#getControl()
   */
  @Override
  public Control getControl() {
    return control;
  }

  /**
   * @see org.eclipse.ui.views.contentoutline.ContentOutlinePage#setFocus()
   */
  @Override
  public void setFocus() {
    if (control != null && !control.isDisposed()) {
      control.setFocus();
    }
  }

  /**
   * @see com.valtevik.editor.editors.outline.EditorOutlinePage#inputChanged()
   */
  @Override
  public void inputChanged() {
    if (control != null && !control.isDisposed()) {
      tree.refreshModel(true);
    }
  }

  /**
   * @see com.valtevik.editor.editors.outline.EditorOutlinePage#dispose()
   */
  @Override
  public void dispose() {
    tree.dispose();
    super.dispose();
  }
}
