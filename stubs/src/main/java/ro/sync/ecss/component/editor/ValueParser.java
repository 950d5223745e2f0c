// Stand-in for the absent core library: reads the current value of a multiple-choice form control.
package ro.sync.ecss.component.editor;

import ro.sync.contentcompletion.xml.CIValue;

/**
 * Parses a value into its selected parts.
 */
public interface ValueParser {

  /**
   * @param value The value, may be null.
   * @param separator The separator of the parts.
   */
  void parse(String value, String separator);

  /**
   * @param value A proposed value.
   * @return Whether it is among the parsed parts.
   */
  boolean isSelected(CIValue value);
}
