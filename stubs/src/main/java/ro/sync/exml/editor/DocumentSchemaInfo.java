// Stand-in for the absent core library: the schema information of a document.
package ro.sync.exml.editor;

/**
 * The schema information of a document.
 */
public class DocumentSchemaInfo {

  public void load(Object arg0) {
  }

  public ro.sync.basic.xml.schema.SchemaDescriptor[] getSchemaDescriptors() {
    return null;
  }

  public java.util.List getParseMessages() {
    return new java.util.ArrayList<>();
  }

  public String getEncoding() {
    return null;
  }

  /**
   * @return The schema URLs.
   */
  public java.net.URL[] getSchemaURLs() {
    return new java.net.URL[0];
  }

  /**
   * @return The learned DTD, or null.
   */
  public String getLearnedDTD() {
    return null;
  }
}
