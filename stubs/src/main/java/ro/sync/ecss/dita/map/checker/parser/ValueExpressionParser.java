// Stand-in for the absent core library: splits a profiling attribute value into its values.
package ro.sync.ecss.dita.map.checker.parser;

import java.util.ArrayList;
import java.util.List;

public class ValueExpressionParser {
  /**
   * @param expression The attribute value.
   * @param separator The separator of the values (whitespace when it is blank).
   * @return The expression and its values, parentheses left out; null for a null expression.
   */
  public static ParsedExpression parse(String expression, String separator) {
    if (expression == null) {
      return null;
    }
    String sep = separator == null || separator.trim().isEmpty() ? "\\s+" : java.util.regex.Pattern.quote(separator);
    List<String> values = new ArrayList<String>();
    for (String value : expression.replace('(', ' ').replace(')', ' ').split(sep)) {
      if (!value.trim().isEmpty()) {
        values.add(value.trim());
      }
    }
    return new ParsedExpression(expression.trim(), values);
  }
}
