// Stand-in for the absent core library: builds the XPath expressions of element and attribute locations.
package ro.sync.exml.xmlrefactory.location;

/**
 * Location expressions.
 */
public class LocationExpressions {
  /**
   * @param elementLocation The element location.
   * @param attributeName The attribute name.
   * @return The attribute location, "element/@attribute".
   */
  public static String buildAttributeLocation(String elementLocation, String attributeName) {
    String element = elementLocation == null ? "" : elementLocation.trim();
    String attribute = attributeName == null ? "" : attributeName.trim();
    if (attribute.startsWith("@")) {
      attribute = attribute.substring(1);
    }
    return (element.isEmpty() ? "//*" : element) + "/@" + (attribute.isEmpty() ? "*" : attribute);
  }

  /**
   * @param value The location or XPath.
   * @param isLocation <code>true</code> for an element or attribute location.
   * @return The XPath; a relative location is searched anywhere in the document.
   */
  public static String toExpression(String value, boolean isLocation) {
    String v = value == null ? "" : value.trim();
    if (isLocation && !v.isEmpty() && !v.startsWith("/")) {
      v = "//" + v;
    }
    return v;
  }
}
