package com.valtevik.editor.editors.author;

import com.valtevik.editor.editors.xsd.graphics.SwtGraphics;
import com.valtevik.editor.swtutil.SmartScrollableCanvas;
import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;
import com.valtevik.editor.swtutil.SwtUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import ro.sync.ecss.component.AuthorEditorAccess;
import ro.sync.ecss.component.CaretInfoListener;
import ro.sync.ecss.component.CaretInfoRenderer;
import ro.sync.ecss.component.CaretInfoRequestListener;
import ro.sync.ecss.component.DelayedCaretListener;
import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.extensions.api.AuthorCaretEvent;
import ro.sync.ecss.extensions.api.SelectionInterpretationMode;
import ro.sync.exml.options.Options;
import ro.sync.exml.view.graphics.Color;
import ro.sync.exml.view.graphics.FontMetrics;
import ro.sync.exml.view.graphics.Rectangle;

/**
 * Caret information popup.
 */
public class AuthorCaretInfoPopup implements CaretInfoListener {

  /**
   * Main scrollable canvas.
   */
  private final SmartScrollableCanvas canvas;
  /**
   * Shell that displays the popup.
   */
  private Shell popupShell;
  /**
   * Popup renderer.
   */
  protected SwtGraphics popupRenderer = new SwtGraphics();
  /**
   * Caret Info Renderer
   */
  private CaretInfoRenderer caretInfoRenderer;
  /**
   * Timer for delayed hiding.
   */
  private AuthorCaretListenerAdapter hideTimer;

  /**
   * Its isPopupAllowed decides whether show creates a popup at all.
   */
  private AuthorEditorAccess editorAccess;

  /**
   * Constructor
   * 
   * @param scrollableCanvas Main editor.
   * @param editorAccess Editor access.
   */
  public AuthorCaretInfoPopup(AuthorEditorComponent scrollableCanvas, AuthorEditorAccess editorAccess) {
    this.canvas= scrollableCanvas;
    this.editorAccess = editorAccess;
    AuthorViewport authViewport = scrollableCanvas.getAuthorViewport();
    caretInfoRenderer = new CaretInfoRenderer(authViewport, this);
    // The popup must not outlive editor focus.
    canvas.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        hide();
      }
    });

    // Install a delayed caret listener that shows the caret info popup when the caret position changes.
    authViewport.addCaretListener(new DelayedCaretListener(new AuthorCaretListenerAdapter(400)) {
      public void delayedCaretMoved(AuthorCaretEvent caretEvent) {
        // Show the info popup only while editing
        SelectionInterpretationMode selectionInterpretationMode = authViewport.getSelectionModel().getInterpretationMode();
        // Shows the popup 400 ms after the caret stops, only while the canvas is alive, the option
        // is on, the canvas host owns focus, and the selection is not a table-column selection.
        // Only element nodes trigger it.
        if(!scrollableCanvas.isDisposed() 
            && Options.getInstance().getBooleanProperty("show.caret.position.info")
            && scrollableCanvas.isFocusOwnerHost() &&
            selectionInterpretationMode != SelectionInterpretationMode.TABLE_COLUMN
        ) {
          if(caretEvent.getNode() instanceof AuthorElement2){
            AuthorCaretInfoPopup.this.show(caretEvent.getOffset(), false, false);
          }
        }
      }
    });
    // Change the caret popup
    authViewport.addCaretInfoRequestListener(new CaretInfoRequestListener() {
      // Any open popup closes first. The new one stays open and is marked as mouse-triggered.
      public void caretInfoRequested(int offset) {
        AuthorCaretInfoPopup.this.hide();
        if (authViewport.getActiveViewport() != null) {
          // Show the popup after the focus is set
          SwtUtil.asyncExec(new Runnable() {
            @Override
            public void run() {
              AuthorCaretInfoPopup.this.show(offset, true, true);
            }
          });
        }
      }
    });
    // A popup shown without keepOpen closes after 3000 ms.
    final int waitTime = 3000; // 3 seconds
    hideTimer = new AuthorCaretListenerAdapter(waitTime);
    hideTimer.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        hide();
      }
    });

    // Removes the font resource when the shell is disposed
    scrollableCanvas.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent event) {
        // Frees the renderer resources once the canvas goes away; later paints must not use them.
        hide();
        popupRenderer.disposeResources();
      }
    });
  }

  /**
   * Create a new shell and return it.
   * 
   * @param triggerByMouse <code>true</code> if the popup was triggered by mouse.
   * @return The new shell
   */
  private Shell createShell(final boolean triggerByMouse) {
    // A fresh shell is built for every show because hide closes and drops the previous one.
    // NO_FOCUS keeps keyboard focus in the editor.
    popupShell = new Shell( canvas.getShell(), SWT.NO_FOCUS | SWT.NO_BACKGROUND | SWT.ON_TOP | SWT.NO_TRIM | SWT.TOOL);

    // Paint the popup contents.
    popupShell.addListener(SWT.Paint, new Listener() {
          @Override
          public void handleEvent(Event e) {
            if (!popupShell.isDisposed()) {
              paintPopup(e.gc, triggerByMouse);
            }
          }
        });
    return popupShell;
  }

  /**
   * Checks if the popup is displayed and if the given coordinates are contained
   * in the popup bounds.
   * 
   * @param x Mouse move X coordinate.
   * @param y Mouse move Y coordinate.
   * 
   * @return <code>true</code> if the popup should not be hidden.
   */
  public boolean contains2(int x, int y) {
    // False when no popup exists, so callers may use it before any show or after hide.
    return popupShell != null && !popupShell.isDisposed()
        && popupShell.getBounds().contains(x, y);
  }

  /**
   * Paint the popup using the specified graphics.
   * 
   * @param gc                <code>GC</code> object.
   * @param triggerByMouse <code>true</code> if the popup was triggered by mouse.
   */
  private void paintPopup(GC gc, boolean triggerByMouse) {
    // Each paint event brings its own GC, so the renderer is rebound on every paint.
    popupRenderer.setGC(gc);
    // Use the font of the popup shell.
    popupRenderer.setFont(popupRenderer.convertFont(popupShell.getFont()));
    caretInfoRenderer.paintCaretInfo(popupRenderer, triggerByMouse);

    // Reset color for further use
    popupRenderer.setDrawColor(Color.COLOR_WHITE);
  }
  
  
  /**
   * Show the popup. Create the display and the shell.
   * 
   * @param offset Current offset.
   * @param keepOpen The popup can't be closed by user.
   * @param triggerByMouse <code>true</code> if the popup was triggered by mouse.
   */
  public void show(int offset, boolean keepOpen, boolean triggerByMouse) {
    if(canvas.isDisposed()) {
      // The handler can be called even if the editor has been closed
      return;
    }
    // Hide the already opened popup.
    hide();
    
    // The old popup is hidden even when a new one is not allowed. popupShell must exist before
    // showCaretInfo, because placeAt and getFontMetrics use it without a null check.
    if (editorAccess.isPopupAllowed()) {
      // Create again the shell.
      popupShell = createShell(triggerByMouse);
      caretInfoRenderer.showCaretInfo(offset, keepOpen, triggerByMouse);
      if(!keepOpen) {
        // Stop then start restarts the 3-second countdown, so a popup shown again stays for the
        // full time.
        hideTimer.stop();
        hideTimer.start();
      }
    }
  }

  /**
   * Hide the popup.
   */
  public void hide() {
    // Stopping the timer keeps a pending hide from closing a popup shown later.
    hideTimer.stop();

    if (popupShell != null) {
      if (!popupShell.isDisposed()) {
        popupShell.close();
      }
      // Clearing the reference makes contains2 return false until the next show.
      popupShell = null;
    }
  }

  
  /**
   * Place the popup at the specified coordinates from canvas controller.
   * 
   * @param region Region to place. Points location must be computed from the canvas controller point of view.
   * @param text Text to display in the popup.
   * @param isErrorOrWarningPopUp is an error popup
   */
  public void placeAt(Rectangle region, String text, boolean isErrorOrWarningPopUp) {

    // Display points into the canvas, without the scroll offset.
    Point origin = canvas.getOrigin();
    // Region coordinates are relative to the canvas controller. Adding the canvas origin makes
    // them relative to the canvas before they are converted to display coordinates.
    Point absoluteLocation = canvas.toDisplay(origin.x + region.x, origin.y + region.y);

    // The shell takes exactly the region's size. Text and the error flag are not used for
    // placement.
    popupShell.setBounds(new org.eclipse.swt.graphics.Rectangle(absoluteLocation.x, absoluteLocation.y, region.width, region.height));
    
    popupShell.setVisible(true);
  }

  /**
   * Get the popup font metrics.
   * 
   * @return object holding the popup font metrics.
   */
  public FontMetrics getFontMetrics() {
    // Requires a live popup shell, since its font is the one measured.
    return popupRenderer.getFontMetrics(popupRenderer.convertFont(popupShell.getFont()));
  }
}
