// Stand-in for the absent core library: the API of an XML text editor page.
package ro.sync.exml.workspace.api.editor.page.text.xml;

/**
 * The API of an XML text editor page.
 */
public interface WSXMLTextEditorPage {}
