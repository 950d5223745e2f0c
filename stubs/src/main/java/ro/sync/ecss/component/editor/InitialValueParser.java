// Stand-in for the absent core library: reads the current value of a single-choice form control.
package ro.sync.ecss.component.editor;

import ro.sync.contentcompletion.xml.CIValue;

/**
 * Parses a value and tells which proposed value it is.
 */
public interface InitialValueParser {

  /** @param value The value, may be null. */
  void parse(String value);

  /**
   * @param value A proposed value.
   * @return Whether it is the parsed value.
   */
  boolean matches(CIValue value);
}
