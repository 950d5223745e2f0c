// Stand-in for the absent core library: the pretty printer of XML.
package ro.sync.exml.editor.xmleditor.prettyprint;

/**
 * The pretty printer of XML.
 */
public class PrettyPrinter {}
