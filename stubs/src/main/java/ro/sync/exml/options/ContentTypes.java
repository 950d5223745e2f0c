// Stand-in for the absent core library: the content types that code templates and editors are registered for, with their display names.
package ro.sync.exml.options;

public class ContentTypes {
  /** The content types, with "text/any" for all of them. */
  private static final String[][] TYPES = {
    {"text/any", "Any"},
    {"text/xml", "XML"},
    {"text/xsl", "XSL"},
    {"text/xsd", "XML Schema"},
    {"text/css", "CSS"},
    {"text/json", "JSON"},
    {"text/dtd", "DTD"},
    {"text/xquery", "XQuery"},
  };

  public static String[] getContentTypes() {
    String[] result = new String[TYPES.length];
    for (int i = 0; i < TYPES.length; i++) {
      result[i] = TYPES[i][0];
    }
    return result;
  }

  /** @return The display name of the content type; the type itself when it is not known. */
  public static String getDisplayName(String contentType) {
    for (String[] type : TYPES) {
      if (type[0].equals(contentType)) {
        return type[1];
      }
    }
    return contentType;
  }
}
