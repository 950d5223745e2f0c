// Stand-in for the absent core library: told when the XML Schema version of an edited schema changes.
package ro.sync.xsd.pagexsd;

import ro.sync.exml.editor.xsdeditor.SchemaVersionChange;

public interface SchemaVersionListener {

  void schemaVersionChanged(SchemaVersionChange change);
}
