// Stand-in for the absent core library: keeps the XML Schema version of an edited schema and tells listeners.
package ro.sync.exml.editor.xsdeditor;

import ro.sync.xsd.pagexsd.SchemaVersionListener;

public interface IXmlSchemaVersionProvider {

  void addXMLSchemaVersionListener(SchemaVersionListener listener);

  void updateXMLSchemaVersion(String versionAttribute, String schemaVersion);
}
