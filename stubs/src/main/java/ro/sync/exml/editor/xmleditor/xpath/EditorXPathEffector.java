// Stand-in for the absent core library: the runner of XPath expressions over an editor.
package ro.sync.exml.editor.xmleditor.xpath;

/**
 * The runner of XPath expressions over an editor.
 */
public abstract class EditorXPathEffector {}
