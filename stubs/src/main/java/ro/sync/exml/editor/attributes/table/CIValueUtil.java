// Stand-in for the absent core library: helpers for lists of proposed values.
package ro.sync.exml.editor.attributes.table;

import java.util.List;

import ro.sync.contentcompletion.xml.CIValue;

/**
 * Helpers for lists of proposed values.
 */
public class CIValueUtil {

  /**
   * @param values The proposed values (CIValue).
   * @param value A value.
   * @return true when a proposal has the same value text.
   */
  public static boolean contains(List values, CIValue value) {
    if (values == null || value == null) {
      return false;
    }
    for (Object o : values) {
      if (o instanceof CIValue && java.util.Objects.equals(((CIValue) o).getValue(), value.getValue())) {
        return true;
      }
    }
    return false;
  }
}
