// Stand-in for the absent core library: a caret listener that reacts once the caret stops.
package ro.sync.ecss.component;

import java.util.concurrent.atomic.AtomicReference;

import ro.sync.ecss.extensions.api.AuthorCaretEvent;
import ro.sync.ecss.extensions.api.AuthorCaretListener;
import ro.sync.exml.editor.timer.EditorTimer;

/**
 * Caret listener that calls delayedCaretMoved with the last event once the timer fires.
 */
public abstract class DelayedCaretListener implements AuthorCaretListener {
  /** The last event. */
  private final AtomicReference<AuthorCaretEvent> last = new AtomicReference<>();
  /** The timer. */
  private final EditorTimer timer;

  /** @param timer the delay timer. */
  public DelayedCaretListener(EditorTimer timer) {
    this.timer = timer;
    timer.addActionListener(e -> {
      AuthorCaretEvent ev = last.get();
      if (ev != null) {
        delayedCaretMoved(ev);
      }
    });
  }

  @Override
  public void caretMoved(AuthorCaretEvent caretEvent) {
    if (paused) {
      return;
    }
    last.set(caretEvent);
    timer.stop();
    timer.start();
  }

  /** @param caretEvent the last caret event. */
  public abstract void delayedCaretMoved(AuthorCaretEvent caretEvent);

  /** The usual delay in milliseconds. */
  public static final int DEFAULT_DELAY = 500;

  /** Paused: caret moves are ignored. */
  private volatile boolean paused;

  /** @param paused true to ignore caret moves. */
  public void setPaused(boolean paused) {
    this.paused = paused;
  }
}
