// Stand-in for the absent core library: an XML editor.
package ro.sync.exml.editor.xmleditor;

/**
 * An XML editor.
 */
public interface XMLEditorSupport extends OperationsAwareEditor {}
