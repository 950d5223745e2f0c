// Stand-in for the absent core library: an empty document type listener.
package ro.sync.exml.editor.xmleditor;

/**
 * An empty document type listener.
 */
public class DocumentTypeAdapter {}
