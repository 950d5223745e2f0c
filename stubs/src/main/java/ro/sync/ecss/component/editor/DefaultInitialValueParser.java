// Stand-in for the absent core library: matches a proposed value to the whole current value.
package ro.sync.ecss.component.editor;

import ro.sync.contentcompletion.xml.CIValue;

/**
 * Matches a proposed value whose insert string equals the parsed value.
 */
public class DefaultInitialValueParser implements InitialValueParser {

  /** The parsed value. */
  private String value;

  @Override
  public void parse(String value) {
    this.value = value;
  }

  @Override
  public boolean matches(CIValue v) {
    return value != null && value.equals(v.getInsertString());
  }
}
