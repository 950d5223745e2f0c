// Stand-in for the absent core library: an operation on an XML editor.
package ro.sync.exml.editor.xmleditor.operations;

/**
 * An operation on an XML editor.
 */
public interface IXMLEditorOperation {}
