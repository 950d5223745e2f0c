// Stand-in for the absent core library: a tracker of document, highlight and caret changes (obfuscated core type).
package ro.sync.ecss.component;

import ro.sync.ecss.dom.o;
import ro.sync.ecss.dom.y;
import ro.sync.ecss.extensions.api.AuthorCaretEvent;
import ro.sync.ecss.extensions.api.AuthorCaretListener;
import ro.sync.ecss.extensions.api.AuthorDocumentEvent;
import ro.sync.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.sync.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener;
import ro.sync.ecss.g.i;
import ro.sync.exml.editor.timer.EditorTimer;

/**
 * Tracks the document, the persistent highlights and the caret; caret moves reach ae after the
 * timer's delay. Subclasses override the hooks they need.
 */
public abstract class g_2 implements AuthorCaretListener, AuthorPersistentHighlightsListener {
  /** The usual delay in milliseconds. */
  public static final int te = 300;
  /** The timer. */
  private final EditorTimer timer;
  /** The controller. */
  protected final i controller;
  /** The last caret event. */
  private volatile AuthorCaretEvent lastCaretEvent;
  /** Tracking enabled. */
  private volatile boolean enabled;

  /**
   * @param timer the delay timer.
   * @param controller the document controller.
   */
  public g_2(EditorTimer timer, i controller) {
    this.timer = timer;
    this.controller = controller;
    timer.addActionListener(e -> {
      AuthorCaretEvent ev = lastCaretEvent;
      if (enabled && ev != null) {
        ae(ev);
      }
    });
  }

  /** @param enabled true to track. */
  public void ce(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public void caretMoved(AuthorCaretEvent caretEvent) {
    lastCaretEvent = caretEvent;
    timer.stop();
    timer.start();
  }

  /** @param ev the last caret event, after the delay. */
  public void ae(AuthorCaretEvent ev) {
  }

  /** @param oldElement an element that is going away. */
  public void rd(o oldElement) {
  }

  /**
   * @param newDocument the new document.
   * @param oldDocument the replaced one.
   */
  public void d(y newDocument, y oldDocument) {
  }

  /**
   * @param oldElement the changed element.
   * @param event the change.
   */
  public void ie(o oldElement, AuthorDocumentEvent event) {
  }

  @Override
  public void highlightAdded(AuthorPersistentHighlight highlight) {
  }

  @Override
  public void highlightRemoved(AuthorPersistentHighlight highlight) {
  }

  @Override
  public void highlightUpdated(AuthorPersistentHighlight highlight) {
  }

  @Override
  public void highlightsChanged() {
  }
}
