package com.valtevik.editor.editors.author;

import com.valtevik.editor.swtutil.SmartScrollableCanvas;

import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.component.AuthorTransferredObject;
import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.SelectionPositionsUtil;
import ro.sync.ecss.extensions.api.SelectionInterpretationMode;
import ro.sync.ecss.highlight.ContentHighlightColors;

/**
 * Drag from Author listener.
 *
 */
public class AuthorDragSourceListener implements DragSourceListener {

  /**
   * Logger for logging.
   */
  private static Logger LOG = LoggerFactory.getLogger(AuthorDragSourceListener.class); 
  /**
   * The Author component.
   */
  private final AuthorViewport editor;

  /**
   * These values are captured in dragSetData and passed unchanged to finishDrag.
   */
  private List<Position[]> selectionRanges;

  private int dragStartOffset;

  private SelectionInterpretationMode selectionMode;

  /**
   * Constructor.
   * 
   * @param editor The editor.
   */
  public AuthorDragSourceListener(AuthorViewport editor) {
    super();
    this.editor = editor;
  }

  /**
   * @see org.eclipse.swt.dnd.DragSourceListener#dragStart(org.eclipse.swt.dnd.DragSourceEvent)
   */
  @Override
  public void dragStart(DragSourceEvent event) {
    
    if (LOG.isDebugEnabled()) {
      LOG.debug("DragGerstureRecognized : " + event);
    }
    
    boolean isOk = false;
    // A drag starts only from inside the selection and only when there is a transferred object. In
    // every other case doit stays false and the drag is cancelled.
    if (isDragOnSelection(event)) {
      try {
        if (editor.getTransferredObject() != null) {
          // Compute some DOM offsets to have a "fixed" ref for them.
          editor.computeDragOffsets();

          if (LOG.isDebugEnabled()) {
            LOG.debug("Start drag : " + event.dataType);
          }
          
          // Start drag operation.
          editor.getController().beginCompoundEdit();
          
          dragSetData(event);
          isOk = true;
        }
      } catch (BadLocationException e) {
      }
    } else {
      // A drag from outside the selection while tracking changes only recolours the selection, and
      // only if a highlight colour is defined.
      if (editor.getController().getReviewController().isTrackingChanges()) {
        // When tracking changes and a content highlight color is defined,
        // color the selection with it.
        if (ContentHighlightColors.getContentHighlightColor() != null) {
          editor.switchSelectionColorToContentHighlightColor();
        }
      }
    }
    event.doit = isOk;
  }

  /**
   * Start drag from author.
   * 
   * @param event The drag start event.
   */
  public void dragSetData(DragSourceEvent event) {
    try {
      selectionRanges = SelectionPositionsUtil.getSelectionPositions(editor);
      selectionMode = editor.getSelectionModel().getInterpretationMode();
      dragStartOffset = editor.getCaretOffset();

      AuthorTransferredObject textContent = editor.getTransferredObject();
      
      // A null data type uses the local selection transfer with the whole object. A text transfer
      // gets plain text only.
      if (event.dataType == null) {
        LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(textContent));
        event.data = textContent;
      } else if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
        event.data = textContent.getTextContent();
      }
    } catch (BadLocationException e1) {
    }
  }

  /**
   * @see org.eclipse.swt.dnd.DragSourceListener#dragFinished(org.eclipse.swt.dnd.DragSourceEvent)
   */
  @Override
  public void dragFinished(DragSourceEvent event) {
    try {
      // If the copying operation is performed
      if (event.detail != 0) {
        // Keep the source selection, so make sure that no selection will
        // be added on undo/redo in the source
        editor.getController().markSelection(
            null, 
            -1, 
            null, 
            editor.getSelectionModel().getMarkOffset(), 
            editor.getCaretOffset(), 
            editor.getSelectionModel().getInterpretationMode());
      }
      
      editor.finishDrag(
          // Real action. it was not a click too fast action.
          event.detail != 0, 
          // If operation was move
          event.detail == 2, 
          selectionRanges,
          selectionMode, 
          dragStartOffset);
      
      // If the copying operation is performed
      if (event.detail != 0) {
        // Select the target selection, so make sure that the new selection will
        // be added on undo/redo in the target
        editor.getController().markSelection(
            editor.getSelectionModel().getMarkOffset(), 
            editor.getCaretOffset(), 
            editor.getSelectionModel().getInterpretationMode(), 
            null, 
            -1, 
            null);
      }
    } finally {
      // Stop drag operation.
      editor.getController().endCompoundEdit();
      
      // The transfer is cleared so the transferred object does not outlive the drag.
      LocalSelectionTransfer.getTransfer().setSelection(null);
    }
  }

  /**
   * See if the drag is on the selected text.
   * 
   * @param event The drop/drag event.
   * 
   * @return <code>true</code> if on selection.
   */
  private boolean isDragOnSelection(DragSourceEvent event) {
    Point origin = toEditorPoint(event);
    int offset = editor.viewToModel(origin.x, origin.y).getOffset();
    if(editor.isInSelection(offset)) {
      return true;
    }
    return false;
  }

  /**
   * Converts a point received from an event to an editor point.
   * 
   * @param event The event.
   * 
   * @return The converted point.
   */
  private Point toEditorPoint(DragSourceEvent event){
    // Event coordinates are converted to editor coordinates by subtracting the canvas origin. For
    // example, (120, 80) with origin (20, 30) gives (100, 50).
    Point displayPoint = new Point(event.x, event.y) ;
    
    Point origin = ((SmartScrollableCanvas)editor.getHost()).getOrigin();
    displayPoint.x -= origin.x;
    displayPoint.y -= origin.y;
    
    return displayPoint;
  }
  
}
