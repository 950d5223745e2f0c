// Stand-in for the absent core library: splits a multiple-choice value at its separator.
package ro.sync.ecss.component.editor;

import java.util.HashSet;
import java.util.Set;

import ro.sync.contentcompletion.xml.CIValue;

/**
 * Splits the value at the separator (blank separators split at any whitespace).
 */
public class DefaultValueParser implements ValueParser {

  /** The parsed parts. */
  private final Set<String> parts = new HashSet<String>();

  @Override
  public void parse(String value, String separator) {
    parts.clear();
    if (value == null) {
      return;
    }
    String[] split = separator == null || separator.trim().isEmpty()
        ? value.trim().split("\\s+") : value.split(java.util.regex.Pattern.quote(separator));
    for (String s : split) {
      if (!s.trim().isEmpty()) {
        parts.add(s.trim());
      }
    }
  }

  @Override
  public boolean isSelected(CIValue value) {
    return parts.contains(value.getInsertString());
  }
}
