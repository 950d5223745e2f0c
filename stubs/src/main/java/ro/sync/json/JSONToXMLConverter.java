// Stand-in for the absent core library: converts JSON to XML, handing the work on to org.json.
package ro.sync.json;

import java.io.IOException;
import java.io.Reader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;

/**
 * Converts JSON to XML with org.json's XML serializer. A top-level object with one property
 * becomes the root element named after it; any other value is wrapped in a "JSON" root element.
 */
public class JSONToXMLConverter {

  /**
   * The root element used when the JSON value has no single name.
   */
  private static final String ROOT = "JSON";

  /**
   * @param reader The JSON text.
   * @param addXMLDeclaration <code>true</code> to start with an XML declaration.
   * @param canonical Kept for the caller's form; not used by org.json.
   * @param indent <code>true</code> to indent the XML.
   * @param forAuthor Kept for the caller's form; not used by org.json.
   * @return The XML.
   * @throws IOException If the text cannot be read.
   * @throws JSONException If the text is not JSON.
   */
  public static StringBuilder convertReader(Reader reader, boolean addXMLDeclaration, boolean canonical,
      boolean indent, boolean forAuthor) throws IOException, JSONException {
    Object json = new JSONTokener(reader).nextValue();
    return convertObject(json, addXMLDeclaration, canonical, indent, forAuthor, false);
  }

  /**
   * @param json The JSON value (JSONObject, JSONArray or a simple value).
   * @param addXMLDeclaration <code>true</code> to start with an XML declaration.
   * @param canonical Kept for the caller's form; not used by org.json.
   * @param indent <code>true</code> to indent the XML.
   * @param forAuthor Kept for the caller's form; not used by org.json.
   * @param jsonSchema Kept for the caller's form; not used by org.json.
   * @return The XML.
   * @throws JSONException If the value cannot be converted.
   */
  public static StringBuilder convertObject(Object json, boolean addXMLDeclaration, boolean canonical,
      boolean indent, boolean forAuthor, boolean jsonSchema) throws JSONException {
    StringBuilder sb = new StringBuilder();
    if (addXMLDeclaration) {
      sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    }
    int indentFactor = indent ? 2 : 0;
    if (!hasJSONRoot(json)) {
      sb.append(XML.toString(json, null, org.json.XMLParserConfiguration.ORIGINAL, indentFactor));
    } else {
      sb.append(XML.toString(json, ROOT, org.json.XMLParserConfiguration.ORIGINAL, indentFactor));
    }
    return sb;
  }

  /**
   * @param json A JSON value.
   * @return <code>true</code> if its XML form is wrapped in the "JSON" root element: anything but
   *         an object with one property that is no array.
   */
  public static boolean hasJSONRoot(Object json) {
    return !(json instanceof JSONObject && ((JSONObject) json).length() == 1
        && !(((JSONObject) json).get(((JSONObject) json).keys().next()) instanceof JSONArray));
  }

  /**
   * @param json A JSON value.
   * @return <code>true</code> if it is a JSON Schema: an object with a "$schema" property naming a
   *         json-schema.org schema.
   */
  public static boolean isJSONSchema(Object json) {
    if (json instanceof JSONObject) {
      Object schema = ((JSONObject) json).opt("$schema");
      return schema instanceof String && ((String) schema).contains("json-schema.org");
    }
    return false;
  }
}
