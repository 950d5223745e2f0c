// Stand-in for the absent core library: the selection of the visual editor.
package ro.sync.ecss.component;

import ro.sync.ecss.extensions.api.SelectionInterpretationMode;

/**
 * The selection: mark offset and interpretation mode.
 */
public class AuthorSelectionModel {

  /**
   * @return The selected intervals (start, end pairs), null when nothing is selected.
   */
  public java.util.List<int[]> getSelectionIntervals() {
    return null;
  }
  /** The mark offset. */
  private int markOffset;
  /** The mode. */
  private SelectionInterpretationMode interpretationMode = SelectionInterpretationMode.CONTENT;

  /** @return the mark offset. */
  public int getMarkOffset() {
    return markOffset;
  }

  /** @param markOffset the mark offset. */
  public void setMarkOffset(int markOffset) {
    this.markOffset = markOffset;
  }

  /** @return the interpretation mode. */
  public SelectionInterpretationMode getInterpretationMode() {
    return interpretationMode;
  }

  /** @param mode the interpretation mode. */
  public void setInterpretationMode(SelectionInterpretationMode mode) {
    this.interpretationMode = mode;
  }
}
