// Stand-in for the absent core library: expands editor variables in XPath patterns.
package ro.sync.xml.xpath;

/**
 * Expands variables in patterns.
 */
public interface ContentVariablePatternFilter {
  /**
   * @param pattern a pattern.
   * @return the pattern with the variables expanded.
   */
  String filter(String pattern);
}
