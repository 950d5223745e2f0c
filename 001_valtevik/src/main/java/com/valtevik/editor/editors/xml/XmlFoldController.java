package com.valtevik.editor.editors.xml;

import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.editors.fold.ProjectionFoldController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.document.fold.FoldModel;
import ro.sync.outline.ITokenItem;
import ro.sync.outline.LiveTreeListener;
import ro.sync.outline.LiveTreeModel;
import ro.sync.outline.MatchedTokenItem;

/**
 * XML document folding controller.
 */
public class XmlFoldController extends ProjectionFoldController{
  /**
   * Logger for logging.
   */
  private static Logger log = LoggerFactory.getLogger(XmlFoldController.class.getName());

  /**
   * The live tree model of the document.
   */
  private LiveTreeModel liveTreeModel;

  /**
   * The listener that will be notified when the live tree changes.
   */
  private TreeChangeListener changeListener = new TreeChangeListener();

  @Override
  public void attach(DocumentAdaptor documentAdaptor, ProjectionViewer viewer, FoldModel foldModel) {
    super.attach(documentAdaptor, viewer, foldModel);

    // projectionEnabled and the tree listener use this model, so attach must run before projection
    // is enabled.
    liveTreeModel = documentAdaptor.getLiveTreeModel();
  }
  
  /**
   * @see com.valtevik.editor.editors.fold.ProjectionFoldController#detach()
   */
  @Override
  public void detach() {
    super.detach();
    
    // Release the model
    liveTreeModel = null;
  }
  
  /**
   * @see com.valtevik.editor.editors.fold.ProjectionFoldController#projectionEnabled()
   */
  @Override
  public void projectionEnabled() {
    // Disabling
    projectionDisabled();
    
    
    // projectionDisabled() above removes the listener first, so enabling twice never registers it
    // twice.
    try {
      annotationModel = viewer.getProjectionAnnotationModel();
      // Without a projection annotation model nothing is loaded and the tree listener is not
      // registered.
      if(annotationModel == null) {
        return;
      }
      // Remove all folds annotations
      annotations.clear();
      annotations.ensureCapacity(liveTreeModel.getLineCount());
      
      // Add the listener which listens to any live tree changes.
      liveTreeModel.addTreeListener(changeListener);
      
      // Maps each new annotation to its position, so all of them are added to the model in one
      // replaceAnnotations call.
      Map map = new HashMap();
      
      // The list holds one slot per line, null where no fold starts, so its size must always equal
      // the live tree line count; this is checked after every change.
      for (int i = 0; i < liveTreeModel.getLineCount(); i++) {
        annotations.add(null);
      }
      
      // Load all new fold annotations
      ITokenItem root = liveTreeModel.getRoot();
      if(root != null) {
        addFoldAnnotations(root, map);
      }
      
      // Existing folds are dropped before the rebuilt set is added.
      annotationModel.removeAllAnnotations();
      
      if(log.isDebugEnabled()) {
        log.debug("Number of folds : " + map.size());
      }
      
      annotationModel.replaceAnnotations(null, map);
      
      
    } catch (BadLocationException e) {
      log.error(e.getMessage(), e);
    }
  }

  /**
   * Add the fold corresponding to the given token and call for each child
   * 
   * @param item the token to look for a fold
   * @param map the map for annotation - position
   * 
   * @throws BadLocationException
   */
  private void addFoldAnnotations(ITokenItem item, Map map)
      throws BadLocationException {
    if(item.isStart() ) {
      int line = item.getLine();
      
      // Only one fold per line: the first start token met on a line in this depth-first walk keeps
      // the slot, and later tokens on the same line are skipped.
      if(annotations.get(line) == null) {
        int [] pos = foldModel.getFoldOffsets(line);
        if(pos != null) {
          ProjectionAnnotation projectionAnnotation = createAnnotation();
          map.put(projectionAnnotation, createPosition(pos));
          annotations.set(line, projectionAnnotation);
        }
      }
    }
    
    List children = liveTreeModel.getChildren(item);
    int size = children.size(); 
    if( size > 0) {
      for (int i = 0; i < size; i++) {
        ITokenItem childItem = (ITokenItem) children.get(i);
        addFoldAnnotations(childItem, map);
      }
    } 
  }

  /**
   * @see com.valtevik.editor.editors.fold.ProjectionFoldController#projectionDisabled()
   */
  @Override
  public void projectionDisabled() {
    // May be called before attach or after detach, when no model is held.
    if(liveTreeModel != null) {
      liveTreeModel.removeTreeListener(changeListener);
    }
  }

  /**
   * @see com.valtevik.editor.editors.fold.ProjectionFoldController#setNestedState(int, boolean)
   */
  @Override
  protected void setNestedState(int line, boolean expanded) throws javax.swing.text.BadLocationException {
    // The fold on the given line is always expanded first; the expanded flag then applies only to
    // the folds below it, and only while this annotation still has a position in the model.
    ProjectionAnnotation annotation = (ProjectionAnnotation) annotations.get(line);
    
    if(annotation != null) {
      // First expand folds
      if(annotation.isCollapsed()) {
        annotationModel.expand(annotation);
      }
      
      if(annotationModel.getPosition(annotation) != null) {
        LinkedList list = new LinkedList();
        
        // First fold
        list.add(line);
        
        applyFoldStateToChildren(list, expanded);
      }
    }
  }

  /**
   * Expand/collapse fold recursive iterative 
   * 
   * @param idStack collapse fold
   * @param expand expand fold
   */
  private void applyFoldStateToChildren(LinkedList idStack, boolean expand) {
    while(!idStack.isEmpty()) {
      // Lines are taken from the front and appended at the back, so descendants are handled
      // breadth-first, level by level.
      int line = ((Integer)idStack.removeFirst()).intValue();

      // A line whose token is missing or is not a start token has no children to visit.
      ITokenItem item = liveTreeModel.getTokenAtLine(line);
      if(item != null && item.isStart()) {
        List children = liveTreeModel.getChildren(item);

        Iterator it = children.iterator();
        while (it.hasNext()) {
          
          ITokenItem child = (ITokenItem) it.next();
          
          ProjectionAnnotation ann = (ProjectionAnnotation)annotations.get(child.getLine());
          
          // Change annotation state
          if(ann != null) {
            if(expand && ann.isCollapsed()) {
              annotationModel.expand(ann);
            } else if(!expand && !ann.isCollapsed()) {
              annotationModel.collapse(ann);
            }
          }
          
          // Add child record to be process
          if(child.getLine() != line) {
            // A child that starts on its parent's line is not queued, since getTokenAtLine would
            // resolve that line to the same token again.
            idStack.add(child.getLine());
          }

        }
      }
    }
  }

  /**
   * The listener for live tree changes.
   */
  private class TreeChangeListener implements LiveTreeListener {

    /**
     * @see ro.sync.outline.LiveTreeListener#onTokenChanged(java.lang.Object, ro.sync.outline.ITokenItem, ro.sync.outline.ITokenItem, boolean, int, int, int)
     */
    public void onTokenChanged(Object source, ITokenItem removedNode,
        ITokenItem addedNode, boolean endOnEmpty, int startLine, int endLine,
        int currentLine) {
      // Only events from the attached live tree model are handled.
      if(source != liveTreeModel) {
        return;
      }
      
      try {
        // When the change ends on an empty node, the removed node defines the area; otherwise the
        // added node does.
        ITokenItem changedNode = endOnEmpty ? removedNode : addedNode;
        
        // Check legal folds area
        if(changedNode != null) {
          int start = changedNode.getLine();
          int end = start;
          
          // For a matched token, such as a start tag with its end tag, the area runs to the
          // matching item's line. Without a match it covers only the start line.
          if(changedNode instanceof MatchedTokenItem) {
            ITokenItem updateTag = ((MatchedTokenItem)changedNode).getMatchingItem();
            if(updateTag != null) {
              end = updateTag.getLine();
            }
          }
          
          // The computed area replaces the startLine and endLine passed in by the tree.
          startLine = start;
          endLine = end;
        }
        
        // Set the change line
        if(currentLine < startLine) {
          startLine = currentLine;
        }
        
        // Check bottom area
        startLine = startLine - minFoldRange;
        if(startLine < 0) {
          startLine = 0;
        }
        
        // Current line change
        int currentLineChange = liveTreeModel.getLineCount()
            - annotations.size();
        
        if(log.isDebugEnabled()) {
          log.debug("CSL: " + currentLine 
              + " SL: " + startLine
              + " EL: " + endLine
              + " CLC : " + currentLineChange);
        }
        
        // Collect deleting annotation(s) for current line change
        List deletedAnnotations = new ArrayList();
        if(currentLineChange > 0) {
          for (int i = currentLine + 1; i <= currentLine + currentLineChange; i++) {
            annotations.add(i, null);
          }
        } else if(currentLineChange < 0) {
          // Restructure annotations
          for (int i = currentLine + 1; i <= currentLine - currentLineChange; i++) {
            Object annotation = annotations.get(i);
            if(annotation != null) {
              deletedAnnotations.add(annotation);
            }
          }
          annotations.subList(currentLine + 1, currentLine - currentLineChange + 1).clear();
        }
        
        // Add fold(s) that start from current line
        Map addedFolds = new HashMap();
        // Collect change annotation(s)
        List changedAnnotations = new ArrayList();
        
        // Every line in the area is recomputed. A line with fold offsets gets or keeps an
        // annotation, and a line without them has its annotation removed.
        for(int i = startLine; i <= endLine; i++) {
          int [] pos = foldModel.getFoldOffsets(i);
          // An annotation that is still in the list but unknown to the model is replaced by a new
          // one. A known annotation has its position updated in place and is reported as changed
          // only when the offsets differ.
          if(pos != null) {
            // Collect position
            Position position = createPosition(pos);
            // Retrieve annotation fold
            ProjectionAnnotation projectionAnnotation = (ProjectionAnnotation)annotations.get(i);
            // There is no annotation
            if(projectionAnnotation == null) {
              // Create new annotation
              projectionAnnotation = createAnnotation();

              // Mark annotation to be add
              annotations.set(i, projectionAnnotation);
              
              // Add annotation 
              addedFolds.put(projectionAnnotation, position);
            } else {
              // Retrieve position of the fold
              Position pos2 = annotationModel.getPosition(projectionAnnotation);
              // There is no position
              if(pos2 == null) {
                // Create new annotation
                ProjectionAnnotation newProjectionAnnotation = createAnnotation();

                // Add annotation 
                addedFolds.put(newProjectionAnnotation, position);
                
                // Mark annotation to be add
                annotations.set(i, newProjectionAnnotation);
                
                // Mark old annotation to be removed
                deletedAnnotations.add(projectionAnnotation);
              } else {
                // Compare position
                
                // Reset destroyed position
                if(pos2.isDeleted) {
                  // A position flagged as deleted by document edits is revived so the annotation
                  // keeps tracking it.
                  pos2.undelete();
                }
                
                if(!pos2.equals(position)) {
                  // Change the position offsets
                  pos2.setLength(position.length);
                  pos2.setOffset(position.offset);
                  
                  // Add annotation to be update
                  changedAnnotations.add(projectionAnnotation);
                }
              }
            }
          } else {
            
            // Get old annotation
            ProjectionAnnotation projectionAnnotation = (ProjectionAnnotation)annotations.get(i);
            // Remove the annotation
            if(projectionAnnotation != null) {
              // Mark to be deleted
              deletedAnnotations.add(projectionAnnotation);
              
              // Remove unused annotation
              annotations.set(i, null);
            }
          }
        }
        
        if(log.isDebugEnabled()) {
          log.debug("Removed folds : " + deletedAnnotations.size());
        }
        
        // Reset annotation
        Display.getDefault().asyncExec(new Runnable() {

          @Override
          public void run() {
            // This runs later on the display thread. The per-line list is already updated
            // synchronously, and the annotation model catches up only then; annotationModel is
            // read at run time and any failure is discarded.
            try {
              if(annotationModel != null) {
                annotationModel.modifyAnnotations(
                    (Annotation[])deletedAnnotations.toArray(new Annotation[0]), 
                    addedFolds, 
                    (Annotation[])changedAnnotations.toArray(new Annotation[0]));
              }
            } catch (Throwable e) {
              // Ignored.
            }
          }
        });
        
        if(log.isDebugEnabled()) {
          log.debug("Added folds : " + addedFolds.size());
        }
        if(log.isDebugEnabled()) {
          log.debug("Modified folds : " + changedAnnotations.size());
        }
        
        // Consistency check between the per-line list and the live tree line count; the new
        // Exception supplies a stack trace.
        if(annotations.size() != liveTreeModel.getLineCount()) {
          log.error("The fold list and LTL are not synchonized", new Exception());
        }
      } catch (BadLocationException e) {
        log.error(e.getMessage(), e);
      } catch (Throwable e) {
        log.error(e.getMessage(), e);
      }
    } 
  }
}
