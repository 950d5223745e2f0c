// Stand-in for the absent core library: finds the schemas associated with a document in the options.
package ro.sync.exml.editor;

import java.util.ArrayList;
import java.util.List;

import ro.sync.basic.xml.schema.SchemaDescriptor;

/**
 * Finds the schemas associated with a document. No associations are configured here.
 */
public class SchemaAssociationFinder {

  /** The schemas found. */
  private SchemaDescriptor[] schemaDescriptors;

  /** The runtime scanners found. */
  private final List<Object> runtimeScanners = new ArrayList<Object>();

  /** The ID of the document type of the association. */
  private String documentTypeID;

  /**
   * @param editor The editor of the document.
   */
  public void find(Object editor) {
    schemaDescriptors = null;
    runtimeScanners.clear();
    documentTypeID = null;
  }

  /** @return The schemas found, <code>null</code> when none. */
  public SchemaDescriptor[] getSchemaDescriptors() {
    return schemaDescriptors;
  }

  /** @return The runtime scanners found. */
  public List<Object> getRuntimeScanners() {
    return runtimeScanners;
  }

  /** @return The ID of the document type of the association, <code>null</code> when none. */
  public String getDocumentTypeID() {
    return documentTypeID;
  }
}
