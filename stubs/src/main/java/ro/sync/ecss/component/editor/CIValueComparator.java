// Stand-in for the absent core library: orders form control values, by their labels when labels are given.
package ro.sync.ecss.component.editor;

import java.util.Comparator;
import java.util.List;

import ro.sync.contentcompletion.xml.CIValue;

/**
 * Orders values by their label (the label at the value's index) or else by their insert string.
 */
public class CIValueComparator implements Comparator<CIValue> {

  /** The values, in their original order. */
  private List<CIValue> values;
  /** The labels, parallel to the values, or null. */
  private List<String> labels;

  /** @param values The values, in their original order. */
  public void setValues(List<CIValue> values) {
    this.values = values == null ? null : new java.util.ArrayList<CIValue>(values);
  }

  /** @param labels The labels, parallel to the values. */
  public void setLabels(List<String> labels) {
    this.labels = labels == null ? null : new java.util.ArrayList<String>(labels);
  }

  /**
   * @param o1 A value.
   * @param o2 Another value.
   * @return The ascending order of the two.
   */
  public int compareValues(CIValue o1, CIValue o2) {
    return textOf(o1).compareToIgnoreCase(textOf(o2));
  }

  @Override
  public int compare(CIValue o1, CIValue o2) {
    return compareValues(o1, o2);
  }

  /**
   * @param v A value.
   * @return Its label, or its insert string.
   */
  private String textOf(CIValue v) {
    if (labels != null && values != null) {
      int idx = values.indexOf(v);
      if (idx >= 0 && idx < labels.size() && labels.get(idx) != null) {
        return labels.get(idx);
      }
    }
    return v.getInsertString();
  }
}
