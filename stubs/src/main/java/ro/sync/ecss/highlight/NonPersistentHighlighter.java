// Stand-in for the absent core library: the highlights of the visual editor that are not saved, grouped by key.
package ro.sync.ecss.highlight;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import ro.sync.ecss.extensions.api.highlights.Highlight;
import ro.sync.ecss.extensions.api.highlights.HighlightPainter;

/**
 * Non-persistent highlights by key.
 */
public class NonPersistentHighlighter {
  /** The highlights by key. */
  private final Map<String, List<Highlight>> highlights = new LinkedHashMap<>();

  /**
   * @param key the key.
   * @param start start.
   * @param end end.
   * @param painter the painter.
   * @param tag the tag.
   * @return the highlight.
   * @throws BadLocationException on a bad range.
   */
  public Highlight addHighlight(String key, int start, int end, HighlightPainter painter, Object tag)
      throws BadLocationException {
    if (start < 0 || end < start) {
      throw new BadLocationException("Bad range", start);
    }
    Highlight h = new Highlight(start, end, painter, tag);
    highlights.computeIfAbsent(key, k -> new ArrayList<>()).add(h);
    return h;
  }

  /** Same as addHighlight (obfuscated name). */
  public Highlight f(String key, int start, int end, HighlightPainter painter, Object tag)
      throws BadLocationException {
    return addHighlight(key, start, end, painter, tag);
  }

  /** @param key the key of the highlights to remove. */
  public void removeHighlights(String key) {
    highlights.remove(key);
  }

  /** Same as removeHighlights (obfuscated name). @param key the key. */
  public void k(String key) {
    removeHighlights(key);
  }

  /**
   * @param key the key.
   * @return the highlights.
   */
  public List<Highlight> getHighlights(String key) {
    List<Highlight> l = highlights.get(key);
    return l == null ? new ArrayList<>() : l;
  }

  /**
   * @param key The key.
   * @param highlight The highlight to remove.
   */
  public void removeHighlight(String key, Highlight highlight) {
    List<Highlight> l = highlights.get(key);
    if (l != null) {
      l.remove(highlight);
    }
  }

  /** @param key The key whose highlights are removed. */
  public void removeAllHighlights(String key) {
    removeHighlights(key);
  }
}
