// Stand-in for the absent core library: the runner of XPath expressions over a document.
package ro.sync.xml.xpath;

/**
 * The runner of XPath expressions over a document.
 */
public interface XPathEffector {}
