// Stand-in for the absent core library: a highlight of a range of the visual editor's document.
package ro.sync.ecss.extensions.api.highlights;

import java.util.HashMap;
import java.util.Map;

/**
 * A highlight.
 */
public class Highlight {
  /** Start offset. */
  private final int startOffset;
  /** End offset. */
  private final int endOffset;
  /** The painter. */
  private final HighlightPainter painter;
  /** The tag. */
  private final Object additionalInformation;
  /** Additional data. */
  private final Map<String, Object> data = new HashMap<>();

  /**
   * @param startOffset start.
   * @param endOffset end.
   * @param painter the painter.
   * @param additionalInformation the tag.
   */
  public Highlight(int startOffset, int endOffset, HighlightPainter painter, Object additionalInformation) {
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.painter = painter;
    this.additionalInformation = additionalInformation;
  }

  /** @return start. */
  public int getStartOffset() {
    return startOffset;
  }

  /** @return end. */
  public int getEndOffset() {
    return endOffset;
  }

  /** @return the painter. */
  public HighlightPainter getPainter() {
    return painter;
  }

  /** @return the tag. */
  public Object getAdditionalInformation() {
    return additionalInformation;
  }

  /**
   * @param key the key.
   * @param value the value.
   */
  public void setAdditionalData(String key, Object value) {
    data.put(key, value);
  }

  /**
   * @param key the key.
   * @return the value.
   */
  public Object getAdditionalData(String key) {
    return data.get(key);
  }
}
