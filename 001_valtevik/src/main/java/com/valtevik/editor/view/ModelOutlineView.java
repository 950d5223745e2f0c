/*
 * The base of the model views: a panel with a line that names the current schema element, the
 * tree of its attributes and children, and a text area with the annotation of what is selected.
 * The subclass installs what drives the updates (initUpdater) when the view first becomes
 * active, and computes the current element in updateOutlineSelection, usually in a task queued
 * on the update scheduler so that a fast run of changes leaves only the last update. The methods
 * that show things may be called from any thread: they hand the work to the UI thread.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.swtutil.SwtUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.xmltext.descriptors.ElementDescriptor;

/**
 * Base of the model views.
 */
public abstract class ModelOutlineView extends Composite {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ModelOutlineView.class.getName());

  /**
   * <code>true</code> while the view is shown and follows the editor.
   */
  protected boolean active;

  /**
   * Queues the updates.
   */
  protected final UpdateScheduler updateScheduler = new UpdateScheduler();

  /**
   * Keeps the current element.
   */
  protected final SelectionModel selectionModel = new SelectionModel();

  /**
   * The tree of the attributes and children of the current element.
   */
  protected final TreeViewer viewer;

  /**
   * Names the current element.
   */
  private final Label descriptionLabel;

  /**
   * Shows the annotation of what is selected.
   */
  private final Text annotationText;

  /**
   * <code>true</code> once initUpdater has run.
   */
  private boolean updaterInitialized;

  /**
   * @param parent The parent composite.
   */
  public ModelOutlineView(Composite parent) {
    super(parent, SWT.NONE);
    setLayout(new GridLayout(1, false));
    descriptionLabel = new Label(this, SWT.NONE);
    descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    viewer = new TreeViewer(this, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    viewer.setContentProvider(new DescriptorContentProvider());
    viewer.setLabelProvider(new LabelProvider());
    annotationText = new Text(this, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER);
    GridData annotationData = new GridData(SWT.FILL, SWT.NONE, true, false);
    annotationData.heightHint = 60;
    annotationText.setLayoutData(annotationData);
    addDisposeListener(e -> updateScheduler.dispose());
  }

  /**
   * Installs what drives the updates; called once, when the view first becomes active.
   */
  protected abstract void initUpdater();

  /**
   * Computes the current element and shows it.
   */
  protected abstract void updateOutlineSelection();

  /**
   * @param active <code>true</code> when the view is shown and must follow the editor.
   */
  public void setActive(boolean active) {
    this.active = active;
    if (active && !updaterInitialized) {
      updaterInitialized = true;
      initUpdater();
    }
  }

  /**
   * Shows an element as the current one.
   *
   * @param descriptor The element, null for none.
   */
  protected void updateDescription(final ElementDescriptor descriptor) {
    SwtUtil.asyncExec(() -> {
      if (!isDisposed()) {
        descriptionLabel.setText(descriptor != null && descriptor.getName() != null ? descriptor.getName() : "");
        viewer.setInput(descriptor);
        viewer.expandToLevel(2);
      }
    });
  }

  /**
   * Shows an annotation.
   *
   * @param annotation The annotation, null for none.
   */
  protected void showAnnotation(final String annotation) {
    SwtUtil.asyncExec(() -> {
      if (!isDisposed()) {
        annotationText.setText(annotation != null ? annotation : "");
      }
    });
  }

  /**
   * Clears the selection of the tree and the annotation.
   */
  protected void clearSelection() {
    SwtUtil.asyncExec(() -> {
      if (!isDisposed()) {
        viewer.setSelection(StructuredSelection.EMPTY);
        annotationText.setText("");
      }
    });
  }

  /**
   * Keeps the current element.
   */
  public static class SelectionModel {

    /**
     * The current element.
     */
    private volatile ElementDescriptor currentElement;

    /**
     * @return The current element, null for none.
     */
    public ElementDescriptor getCurrentElement() {
      return currentElement;
    }

    /**
     * @param currentElement The current element.
     */
    public void setCurrentElement(ElementDescriptor currentElement) {
      this.currentElement = currentElement;
    }
  }

  /**
   * Runs one update at a time, after a delay; a new update cancels the one still waiting.
   */
  public static class UpdateScheduler {

    /**
     * The thread the updates run on.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread thread = new Thread(r, "Model view update");
      thread.setDaemon(true);
      return thread;
    });

    /**
     * The update waiting, null for none.
     */
    private ScheduledFuture<?> pending;

    /**
     * Queues an update.
     *
     * @param task The update.
     * @param delay The delay, in milliseconds.
     * @param onUiThread <code>true</code> to run it on the UI thread.
     */
    public synchronized void schedule(final Runnable task, int delay, boolean onUiThread) {
      Runnable run = onUiThread ? () -> SwtUtil.asyncExec(task) : task;
      cancel();
      pending = executor.schedule(() -> {
        try {
          run.run();
        } catch (RuntimeException e) {
          logger.error(e.getMessage(), e);
        }
      }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels the update waiting, if any.
     */
    public synchronized void cancel() {
      if (pending != null) {
        pending.cancel(false);
        pending = null;
      }
    }

    /**
     * Stops the scheduler.
     */
    public void dispose() {
      cancel();
      executor.shutdownNow();
    }
  }

  /**
   * The attributes and children of an element description.
   */
  private static class DescriptorContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {
      return getChildren(inputElement);
    }

    @Override
    public Object[] getChildren(Object parentElement) {
      return parentElement instanceof ElementDescriptor
          ? ((ElementDescriptor) parentElement).getChildren().toArray() : new Object[0];
    }

    @Override
    public Object getParent(Object element) {
      return null;
    }

    @Override
    public boolean hasChildren(Object element) {
      return getChildren(element).length > 0;
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      // Nothing is kept from the input.
    }
  }
}
