/*
 * Keeps a schema-model outline in step with the caret of an XML text editor. initUpdater installs
 * an ElementHighlighter whose caret events call updateOutlineSelection, which cancels any pending
 * update and schedules a new one. The scheduled task reads the caret on the UI thread, finds the
 * live-tree node at that offset, builds a completion context there and looks up the matching
 * schema element. It stores and describes that element, then selects the attribute under the caret
 * or shows the element's annotation; every failed lookup clears the selection. setActive passes
 * the flag on to the highlighter, and disposal removes the highlighter's listeners.
 */
package com.valtevik.editor.editors.xml.outline;

import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.swtutil.ElementHighlighter;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.view.ModelOutlineView;

import javax.swing.text.BadLocationException;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.xml.CIElement;
import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.contentcompletion.ContentCompletionManager;
import ro.sync.contentcompletion.xml.Context;
import ro.sync.contentcompletion.xml.DocumentContextBuilder;
import ro.sync.contentcompletion.xml.ElementInfoResolver;
import ro.sync.document.SyntaxDocumentBase;
import ro.sync.exml.editor.xmltext.descriptors.ElementDescriptor;
import ro.sync.exml.editor.xmltext.descriptors.ElementDescriptors;
import ro.sync.outline.ITokenItem;
import ro.sync.outline.xml.Attribute;
import ro.sync.outline.xml.AttributeFinder;
import ro.sync.outline.xml.ElementItem;

/**
 * Outline view that tracks caret position in the editor panel.
 */
public class CaretTrackingOutline extends ModelOutlineView {

  /**
   * Logger for logging.
   */
  private static Logger logger = LoggerFactory.getLogger(CaretTrackingOutline.class.getName());

  /**
   * The text editor whose caret is tracked.
   */
  private AbstractXMLTextEditor editor = null;

  /**
   * Updates the outline selection to the caret location.
   */
  private ElementHighlighter caretUpdater;

  /**
   * Current caret offset;
   */
  private int caretOffset = -1;

  /**
   * Constructor.
   * 
   * @param parent Composite container of this view. 
   * @param editor The text editor whose caret is tracked.
   */
  public CaretTrackingOutline(Composite parent, AbstractXMLTextEditor editor) {
    super(parent);
    // May be null; updateOutlineSelection then only clears the selection.
    this.editor = editor;

    // Listen to dispose and remove the caret updater (if any).
    addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        // The highlighter exists only once initUpdater has run, so the null check covers views
        // disposed before that.
        if (caretUpdater != null) {
          // Remove all listeners.
          caretUpdater.uninstall();
        } 
      }
    });
  }

  @Override
  protected void initUpdater() {
    // The highlighter starts with the active flag as it is now; setActive keeps it in step
    // afterwards.
    caretUpdater = new ElementHighlighter(editor, active, false) {

      @Override
      public void caretUpdated() {
        updateOutlineSelection();
      }
    };
  }

  /**
   * Updates the outline selection based on the current cursor position
   * from the text editor.
   */
  @Override
  protected void updateOutlineSelection() {

    // Nothing happens while the view is inactive or before the update scheduler exists.
    if (active && updateScheduler != null) {
      if(editor != null) {
        // Cancelling first means a fast run of caret moves leaves only the latest update pending.
        updateScheduler.cancel();
        
        updateScheduler.schedule(new Runnable() {
          @Override
          public void run() {
            
            try {
              // Without a content completion manager or its completion context, no element can be
              // matched, so the selection is cleared.
              ContentCompletionManager lastCcManager = editor.getUsedCCManager();
              if (lastCcManager != null) {
                CompletionContext lastCCCtx = lastCcManager.getCompletionContext();
                if (lastCCCtx != null) {
                  // Read the caret offset on the UI thread.
                  Display.getDefault().syncExec(new Runnable() {
                    @Override
                    public void run() {
                      // syncExec blocks the scheduled task until this value is stored, so the
                      // steps below read this caret offset and not an older one.
                      caretOffset = editor.getCaretPosition();                      
                    }
                  });
                  
                  SyntaxDocumentBase document = editor.getDocumentAdaptor();
                  if(document != null && document.getLiveTreeModel() != null) {
                    ITokenItem node = null;
                    // Detect the node to select.
                    try {
                      // The offset becomes a line and a column; for example, caret 25 on a line
                      // starting at 20 gives that line and column 5.
                      int line = document.getLineOfOffset(caretOffset);
                      final int offsetInLine = caretOffset - 
                          document.getOffsetOfLineStart(line);
                      
                      node = document.getLiveTreeModel().getNodeAt(
                          line, offsetInLine, true, true);
                    } catch (BadLocationException e) {
                      // A bad offset is only logged; node stays null and the root fallback below
                      // applies.
                      logger.warn(e.getMessage(), e);
                    } 
                  
                    // selection follows the caret and the caret can be outside of any element
                    if(node ==null) {
                      // The caret may sit outside every element, so the root node is used instead.
                      node = document.getLiveTreeModel().getRootNode();
                    }
                      
                    // Ignorable nodes, or a tree with no root, clear the selection.
                    if (node != null && !node.isIgnorable()) {
                      int currentOffSet = document.getOffsetOfLineStart(node.getLine() + 1) + node.getColumn();
                      
                      if (currentOffSet >= document.getLength()) {
                        // Clamped to the last index; for a document of length 50, a value of 50
                        // becomes 49, and the context is then built at 50.
                        currentOffSet = document.getLength() - 1;
                      }
                      
                      
                      // Get CC context
                      Context newContext = 
                          new DocumentContextBuilder(currentOffSet + 1, node, document).build();
                      // Select it on the outline view part
                      CIElement contextElement = 
                          lastCCCtx.findElement(newContext);

                      // No schema element matches this context, so the selection is cleared.
                      if (contextElement != null) {
                        // We want to select the element.
                        ElementDescriptor elementDescriptor = 
                            ElementDescriptors.create(
                                contextElement, 
                                ElementInfoResolver.resolve(
                                    contextElement, newContext, node.getName(), 
                                    document, currentOffSet));
                        // Save current selected element info
                        selectionModel.setCurrentElement(elementDescriptor);
                        // Update current descriptive label
                        updateDescription(elementDescriptor);
                        
                        
                        // Select the attribute, if needed.
                        final Attribute attribute = AttributeFinder.findAttributeAt(
                            AttributeFinder.parseAttributes(newContext.getPrefixNamespaceMapping(), 
                                (ElementItem)node, document, 
                                "HTML".equals(document.getTokenMarker().getName())),
                                caretOffset, false);
                        // Attributes are parsed with HTML rules when the token marker is named
                        // "HTML". If an attribute under the caret has a descriptor under the
                        // element just stored, it is selected on the UI thread; if it has no
                        // descriptor, nothing further is done.
                        if (attribute != null) {
                          final ElementDescriptor attributeDescriptor = 
                              ElementDescriptors.findAttribute(attribute.getQName(), selectionModel.getCurrentElement());
                          if(attributeDescriptor != null) {
                            SwtUtil.asyncExec(new Runnable() {                          
                              @Override
                              public void run() {
                                // Select the attribute.
                                viewer.setSelection(new StructuredSelection(attributeDescriptor), true);
                              }
                            });
                          }
                        } else {
                          // Reveal the annotation for the selection.
                          showAnnotation(contextElement.getAnnotation());
                        }
                      } else {
                        // Clear the selection.
                        clearSelection();
                      }
                    } else {
                      // Clear the selection.
                      clearSelection();
                    }
                  } else {
                    // Clear the selection.
                    clearSelection();
                    // The debug entry carries a new exception so that the log includes a stack
                    // trace of this call.
                    if (logger.isDebugEnabled()){
                      logger.debug(
                          "Syntax doc : " + document + ", Idoc : " + editor.getDocument(), new Exception());
                    }
                  }
                } else {
                  // Clear the selection.
                  clearSelection();
                }
              } else {
                // Clear the selection.
                clearSelection();
              }
            } catch (Throwable e) {
              // Any failure in the task is logged here and is not rethrown.
              logger.error("Check this, and catch more exactly!" + e, e);
            }
          }
        }, 500, false);
      } else {
        // Clear the selection.
        clearSelection();
      }
    }
  }

  @Override
  public void setActive(boolean active) {
    // The superclass is updated first; it stores the flag that updateOutlineSelection checks.
    super.setActive(active);
    
    if (caretUpdater != null) {
      caretUpdater.setActive(active);
    }
    // Now call the update.
    if (active && editor != null) {
      // Turning the view on triggers an immediate update, so the outline matches the caret without
      // waiting for a caret move.
      updateOutlineSelection();
    }
  }

}
