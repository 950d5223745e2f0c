// Stand-in for the absent core library: the finder of attributes in an XML document.
package ro.sync.outline.xml;

/**
 * The finder of attributes in an XML document.
 */
public class AttributeFinder {}
