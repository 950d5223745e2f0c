// Stand-in for the absent core library: the associator of a stylesheet with a document.
package ro.sync.exml.editor.xmleditor.association;

/**
 * The associator of a stylesheet with a document.
 */
public class StylesheetAssociator {}
