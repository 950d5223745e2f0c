// Stand-in for the absent core library: the schema information of a document.
package ro.sync.exml.editor;

/**
 * The schema information of a document: the schemas it names and the encoding its XML
 * declaration gives, read from the editor's content.
 */
public class DocumentSchemaInfo {

  /** The schemas the document names. */
  private ro.sync.basic.xml.schema.SchemaDescriptor[] schemaDescriptors;

  /** The encoding of the XML declaration, <code>null</code> when it gives none. */
  private String encoding;

  /**
   * Reads the schema information of a document.
   *
   * @param editor The editor of the document; only a validation target is read.
   */
  public void load(Object editor) {
    if (editor instanceof ro.sync.exml.editor.validate.ValidationTarget) {
      ro.sync.exml.editor.validate.ValidationTarget target = (ro.sync.exml.editor.validate.ValidationTarget) editor;
      schemaDescriptors = SchemaChooser.find(target.createReader(), target.getSystemId());
      try (java.io.BufferedReader reader = new java.io.BufferedReader(target.createReader())) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*<\\?xml[^>]*encoding\\s*=\\s*[\"']([^\"']+)")
            .matcher(String.valueOf(reader.readLine()));
        encoding = m.find() ? m.group(1) : null;
      } catch (java.io.IOException e) {
        encoding = null;
      }
    }
  }

  /**
   * @return The schemas the document names, <code>null</code> before {@link #load(Object)}.
   */
  public ro.sync.basic.xml.schema.SchemaDescriptor[] getSchemaDescriptors() {
    return schemaDescriptors;
  }

  public java.util.List getParseMessages() {
    return new java.util.ArrayList<>();
  }

  /**
   * @return The encoding of the XML declaration, <code>null</code> when it gives none.
   */
  public String getEncoding() {
    return encoding;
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
