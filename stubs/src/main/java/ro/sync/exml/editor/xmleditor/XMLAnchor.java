// Stand-in for the absent core library: an anchor in an XML document.
package ro.sync.exml.editor.xmleditor;

/**
 * An anchor in an XML document.
 */
public class XMLAnchor {}
