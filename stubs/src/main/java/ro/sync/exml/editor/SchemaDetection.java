// Stand-in for the absent core library: the detection of the schema a document declares.
package ro.sync.exml.editor;

/**
 * The detection of the schema a document declares.
 */
public class SchemaDetection {

  public void setEditor(Object arg0) {
  }

  public SchemaFinder getSchemaFinder() {
    return new SchemaFinder();
  }

  /**
   * The finder of the schemas a document declares.
   */
  public static class SchemaFinder {
    /**
     * @return The detected schemas; none, the detection lives in the absent core.
     */
    public ro.sync.basic.xml.schema.SchemaDescriptor[] getDetectedSchemas() {
      return new ro.sync.basic.xml.schema.SchemaDescriptor[0];
    }

    /**
     * @param all Unused.
     * @return The schemas; none, the detection lives in the absent core.
     */
    public ro.sync.basic.xml.schema.SchemaDescriptor[] getSchemas(boolean all) {
      return new ro.sync.basic.xml.schema.SchemaDescriptor[0];
    }
  }
}
