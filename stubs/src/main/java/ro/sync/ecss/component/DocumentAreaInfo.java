// Stand-in for the absent core library: what is at a place of the visual editor's document.
package ro.sync.ecss.component;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes around an offset, from the root.
 */
public class DocumentAreaInfo {
  /** The offset. */
  private final int offset;
  /** The element names from the root to the offset. */
  private final List<String> path = new ArrayList<>();

  /** @param offset the offset. */
  public DocumentAreaInfo(int offset) {
    this.offset = offset;
  }

  /** @return the offset. */
  public int getOffset() {
    return offset;
  }

  /** @return the element names from the root. */
  public List<String> getPath() {
    return path;
  }
}
