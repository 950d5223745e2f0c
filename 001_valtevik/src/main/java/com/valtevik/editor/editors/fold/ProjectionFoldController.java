package com.valtevik.editor.editors.fold;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.projection.IProjectionListener;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.document.DocumentAdaptor;
import ro.sync.document.fold.FoldModel;
import ro.sync.exml.options.Options;

/**
 * Manages the projection annotations corresponding to foldable code regions.
 *
 */
public abstract class ProjectionFoldController implements IProjectionListener {

	private static Logger logger = LoggerFactory.getLogger(ProjectionFoldController.class.getName());

  /**
   * The list of folds.
   * Entry at position <code>i</code> corresponds to line number <code>i</code> in the document.
   * If it is <code>null</code>, then the line at <code>i</code> is not foldable.
   */
  protected final ArrayList<ProjectionAnnotation> annotations = new ArrayList<ProjectionAnnotation>();
  
	/**
	 * The document adaptor.
	 */
  protected DocumentAdaptor document;
  /**
   * The main model.
   */
  protected ProjectionAnnotationModel annotationModel;

  /**
   * Most of the calculation is delegated to this.
   */
  protected FoldModel foldModel;
  /**
   * The top level viewer.
   */
  protected ProjectionViewer viewer;
  /**
   * The minimum range of folding.
   */
  protected int minFoldRange = 4;

  public ProjectionFoldController() {
    super();
    // The configured option replaces the default of 4 set at the field.
    minFoldRange = Options.getInstance().getIntegerProperty("editor.min.fold.range");
  }
  
  /**
   * Connects with this controller.
   * 
   * @param document The document adaptor.
   * @param viewer The top level viewer.
   * @param foldModel The fold model.
   */
  public void attach(final DocumentAdaptor document, final ProjectionViewer viewer, final FoldModel foldModel) {
    // The fields are set before the listener is registered, because the projection callbacks read
    // the viewer and the document.
    this.document = document;
    this.viewer = viewer;
    this.foldModel = foldModel;

    viewer.addProjectionListener(this);
  }

  /**
   * Disconnects with this projection controller.
   */
  public void detach() {
    // This runs before the fields are cleared, so projectionDisabled still sees them. The
    // annotation model reference is kept.
    projectionDisabled();

    document = null;
    if (viewer != null) {
      viewer.removeProjectionListener(this);
    }
    viewer = null;
  }

  /**
   * @see org.eclipse.jface.text.source.projection.IProjectionListener#projectionEnabled()
   */
  public abstract void projectionEnabled();

  /**
   * Creates a new projection position from a start/end line pair.
   * 
   * @param startAndEnd The startAndEnd[0] is start, startAndEnd[1] is end.
   * 
   * @return A new position.
   */
  protected Position createPosition(final int[] startAndEnd) throws BadLocationException {
    // The first line used is one less than startAndEnd[0], so a 0 there asks for line -1 and
    // throws BadLocationException.
    int offset = document.getDocument().getLineInformation(startAndEnd[0] - 1).getOffset();
    // Edge case where the 'end' is on the last line of the document:
    int len = -1;

    if (startAndEnd[1] + 1 >= document.getDocument().getNumberOfLines()) {
      len = document.getLength() - offset;
    } else {
      len = document.getDocument().getLineOffset(startAndEnd[1] + 1) - offset;
    }
    return new Position(offset, len);
  }

  /**
   * Creates the annotation for displaying a fold.
   * 
   * @return A new annotation.
   */
  protected ProjectionAnnotation createAnnotation() {
    // New folds always start expanded.
    ProjectionAnnotation result = new ProjectionAnnotation(false);
    result.markExpanded();
    result.setType(ProjectionAnnotation.TYPE);
    return result;
  }

  /**
   * @see org.eclipse.jface.text.source.projection.IProjectionListener#projectionDisabled()
   */
  public abstract void projectionDisabled();

  /**
   * Toggles the fold <code>index</code>.
   * 
   * @param index The fold index in annotations.
   * @throws IndexOutOfBoundsException
   * @return  <code>true</code> if it has been collapsed, <code>false</code> otherwise.
   */
  public boolean toggleFold(int index) throws IndexOutOfBoundsException {
    // An index outside the list throws. A null slot is a line without a fold, so nothing changes
    // and false is returned.
    ProjectionAnnotation theAnnotation = annotations.get(index);
    boolean result = false;
    if (theAnnotation != null) {
      if (theAnnotation.isCollapsed()) {
          annotationModel.expand(theAnnotation);
      } else {
          annotationModel.collapse(theAnnotation);
          result = true;
      }
    }
    return result;
  }

  /**
   * Expands all.
   */
  public void expandAll() {
    for (ProjectionAnnotation theAnnotation : annotations) {
      if (theAnnotation != null && theAnnotation.isCollapsed()) {
        annotationModel.expand(theAnnotation);
      }
    }
  }

  /**
   * Expands all nested folds
   * @param line_i The 0 based line.
   * @throws BadLocationException
   */
  public void expandFoldAt(int line_i) throws javax.swing.text.BadLocationException {
    setNestedState(line_i, true);
  }

  /**
   * Collapse all nested folds
   * @param line_i The 0 based line.
   * @throws BadLocationException
   */
  public void collapseFoldAt(int line_i) throws javax.swing.text.BadLocationException {
    setNestedState(line_i, false);
  }

  /**
   * Collapses the expanded folds that end before the given line or that come after
   * the fold at the given line, then expands the fold at the given line.
   * 
   * @param targetLine The 0 based line.
   * 
   * @throws BadLocationException If a bad model position is found.
   */
  public void collapseLinesUnder(int targetLine) throws javax.swing.text.BadLocationException {
    IDocument doc = document.getDocument();
    try {
      List<Integer> linesToCollapse = new ArrayList<Integer>();
      
      // As in toggleFold, a line outside the list throws IndexOutOfBoundsException rather than
      // BadLocationException.
      ProjectionAnnotation foundAnnotation = annotations.get(targetLine);
      if (logger.isDebugEnabled()) {
				logger.debug("At line: " + targetLine + " found: " + foundAnnotation);
			}
      if (foundAnnotation != null) {
        Position pos = annotationModel.getPosition(foundAnnotation);
				if (pos != null) {
					// This walks the lines up to the target. A fold ending at or before the target
					// is marked if it is expanded, and the walk jumps to its end, so folds nested
					// in it are skipped. A fold reaching past the target encloses it, so it stays
					// as it is and the walk continues into it.
					for(int i = 0; i <= targetLine;) {
						ProjectionAnnotation annot = annotations.get(i);
						if (annot != null) {
							if (logger.isDebugEnabled()) {
								logger.debug("Checking line: " + i);
							}
							Position p = annotationModel.getPosition(annot);
							int end = doc.getLineOfOffset(p.getOffset() + p.getLength());
							if (end <= targetLine) {
								if(!annot.isCollapsed()) {
									linesToCollapse.add(doc.getLineOfOffset(p.getOffset()));
								}
								i = end;
							} else {
								i += 1;
							}
						} else {
							i += 1;
						}
					}
					
					// Positions end where the next line begins, so this is the first line after
					// the target fold, or its last line when it reaches the end of the document.
					int startFrom = doc.getLineOfOffset(pos.offset + pos.length);
					
					if (logger.isDebugEnabled()) {
						logger.debug("Starting again from: " + startFrom + " - " + doc.getNumberOfLines());
					}
					// Every fold from here on is marked if it is expanded, and its inner lines are
					// jumped over. Only the outermost folds after the target are collapsed.
					for(int i = startFrom; i < doc.getNumberOfLines();) {
						ProjectionAnnotation annot = annotations.get(i);
						if (annot != null) {
							if (logger.isDebugEnabled()) {
								logger.debug("Checking pos: " + i);
							}
							Position p = annotationModel.getPosition(annot);
							int end = doc.getLineOfOffset(p.getOffset() + p.getLength());
							if(!annot.isCollapsed()) {
								linesToCollapse.add(doc.getLineOfOffset(p.getOffset()));
							}
							i = end;
						} else {
							i += 1;
						}
					}
				}
				
			}

      if(logger.isDebugEnabled()) {
      	logger.debug("The lines to collapse: " + linesToCollapse);
			}
      
			// Only expanded folds were collected, so each toggle collapses.
			for (Integer line : linesToCollapse) {
				toggleFold(line);
			}
			
			// The target fold is expanded last, even if it was collapsed before the call.
			if (foundAnnotation != null && foundAnnotation.isCollapsed()) {
				annotationModel.expand(foundAnnotation);
			}
    } catch (BadLocationException ex) {
      // The JFace exception is rethrown as the declared Swing type, with -1 as its offset.
      throw new javax.swing.text.BadLocationException(ex.getMessage(), -1);
    }
  }

  /**
   * Set the collapsed state of all nested folds under the given fold
   * @param line_i The 0 based line of the parent fold.
   * @param expand Expanded/collapsed.
   * @throws BadLocationException If a bad model position is found.
   */
  protected abstract void setNestedState(int line_i, boolean expand) throws javax.swing.text.BadLocationException;

  /**
   * Checks if the given line is hiden or not.
   * 
   * @param line Line number.
   * @return <code>true</code> if it is hidden, <code>false</code> otherwise.
   */
  public boolean isLineHidden(int line) {
    boolean isHidden = false;
    // Only folds starting on earlier lines are checked, so the first line of a collapsed fold is
    // never reported as hidden. Ranges come from the fold model, not from the annotation
    // positions.
    for (int i = 0; i < line && i < annotations.size(); i++) {
      ProjectionAnnotation annotation = annotations.get(i);
      if (annotation != null && annotation.isCollapsed()) {
        int[] offsets = foldModel.getFoldRange(i);
        if (offsets != null && offsets[1] >= line) {
          isHidden = true;
          break;
        }
      }
    }
    return isHidden;
  }

  /**
   * @param i The line value.
   * @return The annotation or <code>null</code>.
   */
  public ProjectionAnnotation getAnnotation(int i) {
    return annotations.get(i);
  }

  /**
   * Get the collapsed line numbers.
   * 
   * @param line Line
   * @return The number of collapsed lines or -1 if this line is not a collapsed fold.
   */
  public int getCollapsedLineCount(int line) {
    // The result is also -1 when the fold model has no range for the line. A line outside the list
    // throws.
    int result = -1;
    
    // Get the annotation corresponding to the given line.
    ProjectionAnnotation annotation = annotations.get(line);
    
    // If annotation is collapsed then its text represents collapsed fold.
    if (annotation != null && annotation.isCollapsed()) {
      int[] offsets = foldModel.getFoldRange(line);
      if (offsets != null) {
        // Both ends count: a range {3, 7} gives 5 lines.
        result = offsets[1] - offsets[0] + 1;
      }
    }
    
    return result;
  }

  /**
   * Get the annotation model.
   * 
   * @return The annotation model.
   */
  public ProjectionAnnotationModel getAnnotationModel() {
    return annotationModel;
  }
  
}
