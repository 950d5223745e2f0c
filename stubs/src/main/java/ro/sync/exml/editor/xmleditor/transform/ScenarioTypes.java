// Stand-in for the absent core library: the types of transformation scenarios.
package ro.sync.exml.editor.xmleditor.transform;

/**
 * Scenario types, for example "XSL", "XQUERY", "XSL_JSON", "XQUERY_JSON", "SQL".
 */
public class ScenarioTypes {
  /**
   * @param type A scenario type.
   * @return <code>true</code> for the XQuery types.
   */
  public static boolean isXQuery(String type) {
    return type != null && type.toUpperCase().startsWith("XQUERY");
  }

  /**
   * @param type A scenario type.
   * @return <code>true</code> for the types that work on JSON documents.
   */
  public static boolean isJson(String type) {
    return type != null && type.toUpperCase().contains("JSON");
  }
}
