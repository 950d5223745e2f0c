/*
 * Base of the debugger's information views that show their data in a viewer, such as the profiler
 * views. The subclass builds its control in buildTreeControl and hands its viewer to installViewer,
 * which gives it the subclass's content and label providers and, when the user opens a row, asks
 * the subclass through showSelectedResource for the place to show; showResource then opens that
 * place in an editor. Images the view creates are registered with registerImage and disposed with
 * the view.
 */
package com.valtevik.dxsl.infoarea;

import com.valtevik.editor.util.EditorOpener;
import com.valtevik.editor.view.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.debugger.engine.model.ExecutionPoint;
import ro.sync.document.DocumentPositionedInfo;

/**
 * Base class for the debugger's information views.
 */
public abstract class InfoAreaView extends BaseView {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(InfoAreaView.class.getName());

  /**
   * Why a resource is asked for.
   */
  public enum ShowContext {
    /**
     * The user opened a row (double click or Enter).
     */
    OPEN
  }

  /**
   * The viewer of the view, set by installViewer.
   */
  protected StructuredViewer viewer;

  /**
   * The images disposed with the view.
   */
  private final List<Image> images = new ArrayList<>();

  /**
   * Builds the control of the view.
   *
   * @param parent The parent composite.
   * @return The main control of the view.
   */
  protected abstract Control buildTreeControl(Composite parent);

  /**
   * @return The label provider of the viewer.
   */
  protected abstract IBaseLabelProvider createLabelProvider();

  /**
   * @return The content provider of the viewer.
   */
  protected abstract IStructuredContentProvider createContentProvider();

  /**
   * Shows the resource of the selected row.
   *
   * @param callback Why the resource is asked for.
   */
  public abstract void showSelectedResource(ShowContext callback);

  /**
   * Makes the view available or unavailable.
   *
   * @param available <code>true</code> to make the view available.
   */
  public abstract void setAvailable(boolean available);

  /**
   * @see com.valtevik.editor.view.BaseView#doCreatePartControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public Control doCreatePartControl(Composite parent) {
    return buildTreeControl(parent);
  }

  /**
   * Keeps the viewer, gives it the content and label providers and shows the resource of a row
   * when the user opens it.
   *
   * @param treeViewer The viewer of the view.
   */
  protected void installViewer(TreeViewer treeViewer) {
    this.viewer = treeViewer;
    treeViewer.setContentProvider(createContentProvider());
    treeViewer.setLabelProvider(createLabelProvider());
    treeViewer.addOpenListener(event -> showSelectedResource(ShowContext.OPEN));
  }

  /**
   * Registers an image to be disposed with the view.
   *
   * @param image The image.
   */
  protected void registerImage(Image image) {
    if (image != null) {
      images.add(image);
    }
  }

  /**
   * Opens the place in an editor and selects it.
   *
   * @param point The place.
   */
  protected void showResource(ExecutionPoint point) {
    if (point.getSystemID() == null) {
      logger.debug("No system ID to show");
      return;
    }
    EditorOpener.open(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, null,
        point.getSystemID(), point.getLine(), point.getColumn()), true);
  }

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
   */
  @Override
  public void setFocus() {
    if (viewer != null && !viewer.getControl().isDisposed()) {
      viewer.getControl().setFocus();
    }
  }

  /**
   * Disposes the registered images.
   *
   * @see org.eclipse.ui.part.WorkbenchPart#dispose()
   */
  @Override
  public void dispose() {
    for (Image image : images) {
      image.dispose();
    }
    images.clear();
    super.dispose();
  }
}
