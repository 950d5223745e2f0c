// Stand-in for the absent core library: what the core asks of a JSON text editor.
package ro.sync.exml.editor.json;

import ro.sync.exml.editor.xmleditor.XPathEditor;

/**
 * A JSON text editor: XPath expressions run over the XML form of its JSON content.
 */
public interface JSONEditorSupport extends XPathEditor {
}
