package com.valtevik.editor.editors.fold;

import com.valtevik.editor.editors.OperationExecuter;
import com.valtevik.editor.editors.OxygenBaseEditor;

import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.document.fold.FoldModel;
import ro.sync.document.fold.FoldVerifier;

/**
 * A text editor with folding: its viewer is a projection viewer, and the fold controller that
 * the subclass gives keeps the fold annotations from the fold model of the document.
 */
public abstract class FoldEditor extends OxygenBaseEditor {

  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(FoldEditor.class.getName());

  /**
   * The fold controller, <code>null</code> without folding.
   */
  private ProjectionFoldController foldController;

  /**
   * @return <code>true</code> if the editor folds its text. By default it does.
   */
  protected boolean isSuportingFold() {
    return true;
  }

  /**
   * Creates what tells where the folds of the document are. None by default.
   *
   * @param startLevel The level of the first fold.
   * @return The fold verifier, or <code>null</code>.
   */
  protected FoldVerifier createFoldVerifyer(int startLevel) {
    return null;
  }

  /**
   * Creates the controller of the fold annotations. None by default, and then the editor does
   * not fold.
   *
   * @return The controller, or <code>null</code>.
   */
  protected ProjectionFoldController createProjectionUpdater() {
    return null;
  }

  /**
   * @return The fold controller, or <code>null</code> when the editor does not fold.
   */
  public ProjectionFoldController getFoldController() {
    return foldController;
  }

  /**
   * Creates a projection viewer with the same operation handling as the base viewer when the
   * editor folds.
   */
  @Override
  protected ISourceViewer createViewer(Composite parent, IVerticalRuler ruler,
      IOverviewRuler overviewRuler, boolean isOverviewRulerVisible, int styles,
      final OperationExecuter executer) {
    if (!isSuportingFold()) {
      return super.createViewer(parent, ruler, overviewRuler, isOverviewRulerVisible, styles, executer);
    }
    return new ProjectionViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible, styles) {
      @Override
      public void doOperation(int operation) {
        // Shift right and left go to the editor's indentation, as in the base viewer.
        switch (operation) {
          case SHIFT_RIGHT:
            indentRight();
            break;
          case SHIFT_LEFT:
            indentLeft();
            break;
          default:
            if (executer == null || !executer.execute(operation)) {
              super.doOperation(operation);
            }
        }
      }

      @Override
      protected StyledText createTextWidget(Composite parent, int styles) {
        return createStyledText(parent, styles);
      }
    };
  }

  /**
   * Installs the projection support and the fold controller once the viewer exists, turns
   * folding on and tells the editor.
   */
  @Override
  public void createPartControl(Composite parent) {
    super.createPartControl(parent);
    ISourceViewer viewer = getSourceViewer();
    if (viewer instanceof ProjectionViewer) {
      ProjectionViewer projectionViewer = (ProjectionViewer) viewer;
      ProjectionSupport projectionSupport =
          new ProjectionSupport(projectionViewer, getAnnotationAccess(), getSharedColors());
      projectionSupport.install();
      foldController = createProjectionUpdater();
      if (foldController != null && getDocumentAdaptor() != null) {
        FoldVerifier verifier = createFoldVerifyer(0);
        foldController.attach(getDocumentAdaptor(), projectionViewer,
            verifier instanceof FoldModel ? (FoldModel) verifier : null);
        projectionViewer.doOperation(ProjectionViewer.TOGGLE);
        log.debug("Folding installed for {}", getEditorLocation());
        foldSupportInstalled();
      }
    }
  }

  /**
   * Detaches the fold controller.
   */
  @Override
  public void dispose() {
    if (foldController != null) {
      foldController.detach();
      foldController = null;
    }
    super.dispose();
  }
}
