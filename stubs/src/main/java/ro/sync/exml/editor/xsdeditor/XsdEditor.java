// Stand-in for the absent core library: the XML Schema editor as seen by its pages.
package ro.sync.exml.editor.xsdeditor;

public interface XsdEditor {

  IXmlSchemaVersionProvider getXMLSchemaVersionProvider();
}
