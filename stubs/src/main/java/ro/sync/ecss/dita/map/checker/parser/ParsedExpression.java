// Stand-in for the absent core library: a profiling attribute value parsed into its values.
package ro.sync.ecss.dita.map.checker.parser;

import java.util.List;

public class ParsedExpression {
  private final String expression;
  private final List<String> values;

  public ParsedExpression(String expression, List<String> values) {
    this.expression = expression;
    this.values = values;
  }

  public String getExpression() { return expression; }
  public List<String> getValues() { return values; }
}
