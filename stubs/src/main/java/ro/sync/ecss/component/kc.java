// Stand-in for the absent core library: the base of the visual editor's viewport (obfuscated core type).
package ro.sync.ecss.component;

import ro.sync.ecss.extensions.api.AuthorCaretListener;
import ro.sync.ecss.g.i;
import ro.sync.ecss.highlight.NonPersistentHighlighter;

/**
 * Base of the viewport: the services the core's helpers use.
 */
public abstract class kc {
  /** @return the document controller. */
  public abstract i getController();

  /** @param offset the new caret offset, the selection dropped. */
  public abstract void moveTo(int offset);

  /**
   * @param offset the new caret offset.
   * @param select extend the selection to it.
   */
  public abstract void moveTo(int offset, boolean select);

  /** @return the non-persistent highlights. */
  public abstract NonPersistentHighlighter getNonPersistentHighlighter();

  /** @param listener told when the caret moves. */
  public abstract void addCaretListener(AuthorCaretListener listener);
}
