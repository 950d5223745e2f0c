// Stand-in for the absent core library: the schema information of a document.
package ro.sync.exml.editor;

/**
 * The schema information of a document.
 */
public class DocumentSchemaInfo {

  /**
   * Called at XMLTextEditor.java:406.
   */
  public void load(Object arg0) {
  }

  /**
   * Called at XMLTextEditor.java:408.
   */
  public ro.sync.basic.xml.schema.SchemaDescriptor[] getSchemaDescriptors() {
    return null;
  }

  /**
   * Called at XMLTextEditor.java:409.
   */
  public java.util.List getParseMessages() {
    return new java.util.ArrayList<>();
  }

  /**
   * Called at XMLTextEditor.java:414.
   */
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
