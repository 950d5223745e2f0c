// Stand-in for the absent core library: the document side that a find engine searches.
package ro.sync.ecss.component.find;

import javax.swing.text.BadLocationException;

import ro.sync.ecss.AuthorComponentHost;

/**
 * The searched side of the visual editor; subclasses say what may be searched.
 */
public abstract class SearchHost {
  /** The host. */
  private final AuthorComponentHost host;
  /** The caret offset. */
  private int caretOffset;
  /** The last found offset, -1 if none. */
  private int lastFoundOffset = -1;

  /**
   * @param host the widget host.
   * @param name the name of the search.
   * @param inSelection search only in the selection.
   */
  public SearchHost(AuthorComponentHost host, String name, boolean inSelection) {
    this.host = host;
  }

  /** @return the host. */
  public AuthorComponentHost getHost() {
    return host;
  }

  /** Refreshes the view after a search. */
  protected abstract void updateView();

  /** @return true if elements can be searched. */
  public abstract boolean canSearchElements();

  /**
   * @param element an object.
   * @return true if it can be searched.
   */
  public abstract boolean acceptsObject(Object element);

  /**
   * Suspends the highlights.
   * @param all all highlights.
   * @param start start.
   * @param end end.
   * @param selection selection too.
   */
  public void suspendHighlights(boolean all, int start, int end, boolean selection) {
  }

  /**
   * Resumes the highlights.
   * @param all all highlights.
   * @param repaint repaint.
   * @param selection selection too.
   */
  public void resumeHighlights(boolean all, boolean repaint, boolean selection) {
  }

  /** @return the caret offset: the one of the host's viewport when there is one. */
  public int getCaretOffset() {
    return host != null && host.getAuthorViewport() != null ? host.getAuthorViewport().getCaretOffset() : caretOffset;
  }

  /**
   * @param offset the offset; the caret of the host's viewport moves there, with no selection, so
   *          that a search goes on from it.
   * @param select unused here.
   * @throws BadLocationException on a bad offset.
   */
  public void setCaretOffset(int offset, boolean select) throws BadLocationException {
    if (offset < 0) {
      throw new BadLocationException("Bad offset", offset);
    }
    this.caretOffset = offset;
    if (host != null && host.getAuthorViewport() != null) {
      host.getAuthorViewport().setCaretPosition(offset, false);
    }
  }

  /** @param offset the offset where the last match was found, -1 if none. */
  public void setLastFoundOffset(int offset) {
    lastFoundOffset = offset;
  }

  /** Resets the search. */
  public void resetSearch() {
    lastFoundOffset = -1;
  }

  /** @return the last found offset or -1. */
  public int getLastFoundOffset() {
    return lastFoundOffset;
  }
}
