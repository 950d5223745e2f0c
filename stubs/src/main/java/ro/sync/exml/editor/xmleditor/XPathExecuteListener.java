// Stand-in for the absent core library: a listener that runs XPath expressions.
package ro.sync.exml.editor.xmleditor;

/**
 * A listener that runs XPath expressions.
 */
public interface XPathExecuteListener {}
