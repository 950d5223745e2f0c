// Stand-in for the absent core library: an XML editor.
package ro.sync.exml.editor.xmleditor;

/**
 * An XML editor; XPath expressions run over its document.
 */
public interface XMLEditorSupport extends OperationsAwareEditor, XPathEditor {}
