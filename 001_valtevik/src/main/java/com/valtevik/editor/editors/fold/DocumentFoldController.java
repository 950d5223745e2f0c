package com.valtevik.editor.editors.fold;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.document.DocumentChangeAdapter;
import ro.sync.document.fold.PatternFoldModel;
import ro.sync.exml.editor.FoldPatternOptions;

/**
 * Document fold controller. Recomputes the folds when the text changes in a way that
 * may affect them.
 */
public abstract class DocumentFoldController extends ProjectionFoldController {

  private static Logger logger = LoggerFactory.getLogger(DocumentFoldController.class.getName());

  /**
   * The document listener used to update the fold structure in case of text
   * modifications.
   */
  private FoldDocumentListener listener = new FoldDocumentListener();


  /**
   * @see org.eclipse.jface.text.source.projection.IProjectionListener#projectionEnabled()
   */
  @Override
  public final void projectionEnabled() {
    // This is null when the viewer has no projection support. In that case no listener is
    // installed and the annotations stay as they were.
    annotationModel = viewer.getProjectionAnnotationModel();

    if (annotationModel == null) {
      return;
    }

    int numberOfLines = document.getDocument().getNumberOfLines();

    annotations.clear();
    // One null slot per line keeps the index equal to the line number, which updateAnnotations
    // relies on.
    annotations.ensureCapacity(numberOfLines);

    // One empty slot for each line.
    for (int i = 0; i < numberOfLines; i++) {
      annotations.add(null);
    }

    // We are about to rebuild the structure.
    annotationModel.removeAllAnnotations();

    // This will compute all the folding's.
    updateAnnotations();

    // The listener is installed only after the first full computation.
    installListener(listener);
  }
  
  protected abstract void installListener(DocumentChangeAdapter listener);

  /**
   * Adjusts annotations after a change in the document structure.
   *
   */
  private void realignAnnotations() {
    // After lines are inserted or removed, the list indexes no longer match lines. Each annotation
    // is moved to the line where its position now starts. Annotations with no position in the
    // model, including those already removed from it, are dropped, as are those whose offset can
    // no longer be resolved. When two start on the same line, the later one in the list wins.
    IDocument doc = document.getDocument();
    int numberOfLines = doc.getNumberOfLines();
    ArrayList<ProjectionAnnotation> newAnnotations = new ArrayList<ProjectionAnnotation>(numberOfLines);

    for (int i = 0; i < numberOfLines; i++) {
      newAnnotations.add(null);
    }

    for (ProjectionAnnotation a : annotations) {
      if (a == null) {
        continue;
      }
      
      Position p = annotationModel.getPosition(a);
      if (p != null)
      	try {
					newAnnotations.set(doc.getLineOfOffset(p.offset), a);
				} catch (BadLocationException e) {
				}
    }

    annotations.clear();
    annotations.addAll(newAnnotations);
  }

  /**
   * Update to the current state.
   */
  private void updateAnnotations() {
  	
    // This holds the annotations to add. A moved annotation is put here and also in the removal
    // list, so the same object, with its collapsed state, is re-added at its new position.
    Map<ProjectionAnnotation, Position> newAnnotations = new HashMap<ProjectionAnnotation, Position>();
    Annotation[] toRemove = null;
    
    // Realign the annotations with the document lines.
    realignAnnotations();
    
    try {
      
      // Annotations to be removed or repositioned.
      ArrayList<ProjectionAnnotation> annotations2Remove = new ArrayList<ProjectionAnnotation>();
      
      /*
       * Now we move through the line and then check existing annotations with
       * the current fold structure.
       */
      for (int i = 0; i < document.getDocument().getNumberOfLines(); i++) {
        // Fold ranges are indexed by the same 0 based line as the annotation list.
        int[] offsets = foldModel.getFoldRange(i);
        ProjectionAnnotation annotation = annotations.get(i);
        
        if (offsets != null) {

          if (annotation == null) {
            
            /*
             * We need to add an annotation here.
             */
            ProjectionAnnotation a = createAnnotation();
            Position position = createPosition(offsets);
            newAnnotations.put(a, position);
            annotations.set(i, a);

          } else {

            /*
             * We need to update the currently existing annotation.
             */
            Position pos = createPosition(offsets);

            if (!pos.equals(annotationModel.getPosition(annotation))) {
              newAnnotations.put(annotation, pos);
              
              // Remove the old annotation
              annotations2Remove.add(annotation);
            }
            
          }
          
        } else {
          
          // The slot is not cleared here. Once removed, the annotation has no model position, and
          // the next realignment drops it.
          if (annotation != null) {
            
            /*
             * A folding was deleted and we got an existing annotation without a
             * folding.
             */
            annotations2Remove.add(annotation);
          }
          
        }
        
      }
      
      // If an exception is caught before this point, toRemove stays null. The replacement below
      // then adds the collected annotations and removes none.
      toRemove = annotations2Remove.toArray(new Annotation[] {});
    } catch (BadLocationException ble) {
      logger.error(String.valueOf(ble), ble);
    } catch (IllegalArgumentException iae) {
      // Ignored.
    } catch (IllegalStateException ised) {
      // Ignored.
    } catch (NullPointerException npe) {
      // Ignored.
    } finally {
      try  {
        // This runs in the finally block, so folds found before a failure are still applied. Any
        // failure here is swallowed.
        annotationModel.replaceAnnotations(toRemove, newAnnotations);
      } catch (Throwable t) {
        
      }
    }
    
    
  }

  /**
   * @see org.eclipse.jface.text.source.projection.IProjectionListener#projectionDisabled()
   */
  @Override
  public void projectionDisabled() {
    uninstallListener(listener);
  }

  protected abstract void uninstallListener(DocumentChangeAdapter listener);

  /**
   * Set the state for all nested folds.
   * 
   * @param line_i The 0 based line of the parent fold.
   * @param expand Expanded/collapsed.
   * @throws BadLocationException
   */
  @Override
  protected void setNestedState(int line_i, boolean expand) throws javax.swing.text.BadLocationException {
    // The parent is always expanded first, whatever state is asked for the nested folds.
    ProjectionAnnotation annotation = annotations.get(line_i);

    if (annotation != null) {
      if (annotation.isCollapsed()) {
          annotationModel.expand(annotation);
      }

      Position myPosition = annotationModel.getPosition(annotation);
      if (myPosition != null) {
        try {
          
          int startLine = document.getDocument().getLineOfOffset(myPosition.offset);
          int endLine = document.getDocument().getLineOfOffset(myPosition.offset + myPosition.length);
          // The end line is where the position stops, which is the line after the parent's last
          // one, so only lines strictly inside the parent are visited. Nested folds at any depth
          // on those lines are set.
          for (int i = startLine + 1; i < endLine; i++) {
            ProjectionAnnotation a = annotations.get(i);
            
            if (a != null) {
              if (expand && a.isCollapsed()) {
                annotationModel.expand(a);
              } else if (!expand && !a.isCollapsed()) {
                annotationModel.collapse(a);
              }
            }
          }
        } catch (BadLocationException ex) {
        }
      }
    }
  }

  /**
   * A document listener that keeps the annotations up to date.
   */
  private class FoldDocumentListener extends DocumentChangeAdapter {
    /**
     * Flag used to know if the annotations need a complete update.
     */
    boolean dirty = false;

    /**
     * The number of lines in the document.
     */
    int lineCount = 0;

    /**
     * @see com.valtevik.editor.document.DocumentChangeAdapter#beforeDocumentChange(org.eclipse.jface.text.DocumentEvent)
     */
    @Override
    protected void beforeDocumentChange(DocumentEvent event) {
      
      // Reset the flag.
      dirty = false;
      
      // Remember the line count.
      lineCount = event.fDocument.getNumberOfLines();

      // See if we are dealing with text insertion or removal.
      if (event.getLength() > 0) {
        // Removed text must be read here, before the change, because it is gone afterwards.
        // Removing a brace marks the folds for a full update.
        try {

          // See that we are removing.
          String removedText = event.fDocument.get(event.fOffset, event.fLength);
          
          // See if we are removing one of those important characters.
          dirty = removedText.indexOf('{') != -1 || removedText.indexOf('}') != -1;
          
        } catch (BadLocationException ble) {
        	
        }
      }
    }

    /**
     * @see com.valtevik.editor.document.DocumentChangeAdapter#afterDocumentChange(org.eclipse.jface.text.DocumentEvent)
     */
    @Override
    public void afterDocumentChange(DocumentEvent event) {
    	// Events arriving after detach are ignored.
    	if(document == null) {
    	  return;
    	}
      // see if we insert or remove text.
      if (!dirty && event.fText != null && event.fText.trim().length() > 0 ) {
        // Only non-blank inserted text is inspected. A brace, or a begin or end pattern of a
        // pattern fold model, marks the folds for a full update.
        dirty = event.fText.indexOf('{') != -1 || event.fText.indexOf('}') != -1;
        
        if (foldModel instanceof PatternFoldModel) {
          // See if we insert the begin or end pattern for folding.
          FoldPatternOptions opts = ((PatternFoldModel) foldModel).getFoldPatternOptions();
          if (!dirty && opts != null) {
            dirty = event.fText.indexOf(opts.beginPattern) != -1 || event.fText.indexOf(opts.endPattern) != -1;
          }
        }
        
      }

      // Any change in line count makes the line-indexed list stale, so a full update follows.
      if (event.getDocument().getNumberOfLines() != lineCount) {
        dirty = true;
      }

      if (!dirty) {
        if (event.fText != null && event.fText.trim().length() > 0) {
          // Some text was replaced or inserted
          for (ProjectionAnnotation a : annotations) {
            if (a == null) {
              continue;
            }
            Position p = annotationModel.getPosition(a);
            if (p == null) {
              continue;
            }

            // The list is ordered by line, so offsets ascend and no later fold can start at or
            // before the change.
            if (event.fOffset < p.getOffset()) {
              // Annotations are in order.
              // We got beyond the section.
              break;
            }

            int endAnnotationOffset = p.getOffset() + p.getLength();

            try {
              /*
               * If the inserted text reaches the position past an exiting
               * annotation, then everything was inserted in a previous line. We
               * need a complete update.
               */
              if (event.fOffset <= endAnnotationOffset
                  && event.fDocument.getLineOfOffset(endAnnotationOffset) == event.fDocument.getLineOfOffset(event.fOffset) + 1) {
                // The change falls on the last line of this fold, since the fold ends where the
                // next line begins. A full update follows.
                dirty = true;
                break;
              }

            } catch (BadLocationException ble) {
            }
          }
          
        } else if (event.fLength > 0) {

          /*
           * We removed lines of text. This can affect anything. We need a
           * complete update.
           */
          dirty = true;
        }

      }

      if (dirty) {

        // The update is posted to the UI thread and runs after this event returns. Each dirty
        // change posts its own update.
        Display.getDefault().asyncExec(new Runnable() {

          @Override
          public void run() {
            // Update to the current state.
            updateAnnotations();
          }
        });

      }
    }

  }
}
