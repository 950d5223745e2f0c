// Stand-in for the absent core library: a listener told when the document type changes.
package ro.sync.exml.editor.xmleditor;

/**
 * A listener told when the document type changes.
 */
public interface DocumentTypeListener {}
