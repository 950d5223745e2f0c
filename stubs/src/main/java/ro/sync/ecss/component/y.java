// Stand-in for the absent core library: a caret listener that reacts once the caret stops (obfuscated core type).
package ro.sync.ecss.component;

import ro.sync.ecss.extensions.api.AuthorCaretEvent;
import ro.sync.ecss.extensions.api.AuthorCaretListener;
import ro.sync.exml.editor.timer.EditorTimer;

/**
 * Delayed caret listener: ae gets the last event once the timer fires.
 */
public abstract class y implements AuthorCaretListener {
  /** The usual delay in milliseconds. */
  public static final int te = 300;
  /** The timer. */
  private final EditorTimer timer;
  /** The last event. */
  private volatile AuthorCaretEvent last;

  /** @param timer the timer. */
  public y(EditorTimer timer) {
    this.timer = timer;
    timer.addActionListener(e -> {
      AuthorCaretEvent ev = last;
      if (ev != null) {
        ae(ev);
      }
    });
  }

  @Override
  public void caretMoved(AuthorCaretEvent caretEvent) {
    last = caretEvent;
    timer.stop();
    timer.start();
  }

  /** @param ev the last caret event. */
  public abstract void ae(AuthorCaretEvent ev);
}
