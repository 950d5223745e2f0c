// Stand-in for the absent core library: reads the selected ranges of the visual editor.
package ro.sync.ecss.component;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

/**
 * Selection positions.
 */
public class SelectionPositionsUtil {
  /**
   * @param viewport the viewport.
   * @return the selected ranges, start and end positions.
   * @throws BadLocationException on bad offsets.
   */
  public static List<Position[]> getSelectionPositions(AuthorViewport viewport) throws BadLocationException {
    List<Position[]> ranges = new ArrayList<>();
    int start = viewport.getSelectionStart();
    int end = viewport.getSelectionEnd();
    if (start < end) {
      final int s = start;
      final int e = end;
      ranges.add(new Position[] {() -> s, () -> e});
    }
    return ranges;
  }
}
