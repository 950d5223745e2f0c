/*
 * Gives the generic error pop-up its Author-specific geometry and hides it whenever the document
 * or caret changes. The constructor registers one tracker with the controller, the persistent
 * highlight listeners and the viewport caret listeners. getErrorBounds places the pop-up at an
 * error's start offset, and getVisibleArea limits it to the visible part of the component.
 */
package com.valtevik.editor.editors.author.highlight;

import com.valtevik.editor.editors.author.AuthorEditorComponent;
import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;

import javax.swing.text.BadLocationException;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import ro.sync.ecss.component.g_2;
import ro.sync.ecss.dom.o;
import ro.sync.ecss.dom.y;
import ro.sync.ecss.extensions.api.AuthorCaretEvent;
import ro.sync.ecss.extensions.api.AuthorDocumentEvent;
import ro.sync.ecss.g.i;
import ro.sync.ui.f.f;
import ro.sync.ui.f.g;

/**
 * The bounds of the error popup.
 */
public class PopupBounds extends com.valtevik.editor.editors.errors.ErrorsPopup {
  /**
   * Access to the visual component.
   */
  private final AuthorEditorComponent authorAccess;

  /**
   * Constructor.
   * 
   * @param parent
   *          Parent component.
   * @param authorAccess
   *          Access to the visual component.
   * @param errorsView 
   */
  public PopupBounds(Composite parent, AuthorEditorComponent authorAccess, f errorsView, boolean isEditorPopup) {
    super(parent, errorsView, isEditorPopup);

    this.authorAccess = authorAccess;

    // Hide the popup on document and caret changes.
    i controller = authorAccess
        .getAuthorViewport().getController();
    // One tracker handles document replacement, document change and caret moves by hiding the
    // pop-up; rd is left empty, so that event does nothing.
    g_2 tracker = new g_2(
        new AuthorCaretListenerAdapter(g_2.te), controller) {
      public void rd(o oldElement) {
      }

      @Override
      public void d(y newDocument, y oldDocument) {
        hidePopup();
      }

      @Override
      public void ie(o oldElement, AuthorDocumentEvent authorDocumentEvent) {
        hidePopup();
      }

      public void ae(AuthorCaretEvent ev) {
        hidePopup();
      }
    };
    tracker.ce(true);
    controller.mf(tracker);
    controller.addAuthorPersistentHighlightListener(tracker);
    authorAccess.getAuthorViewport().addCaretListener(tracker);
  }

  @Override
  protected Rectangle getErrorBounds(g error)
      throws BadLocationException {
    // Only the start offset r() is mapped to view coordinates, so the bounds describe the error's
    // first position.
    ro.sync.exml.view.graphics.Rectangle r = authorAccess.getAuthorViewport().modelToView(error.r());
    return new Rectangle(r.x, r.y, r.width, r.height);
  }
  
  @Override
  protected Rectangle getVisibleArea() {
    Rectangle bounds = null;
    // The visible rectangle of the Author viewport
    bounds = authorAccess.getBounds();
    // The component bounds with lzo() subtracted from the height, so the pop-up area stops that
    // many pixels above the bottom edge.
    return new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height -authorAccess.getAuthorViewport().lzo());
  }

  
}
