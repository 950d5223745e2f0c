// Stand-in for the absent core library: an editor over which XPath expressions run.
package ro.sync.exml.editor.xmleditor;

import ro.sync.xml.xpath.XPathEffector;

/**
 * An editor over which XPath expressions run.
 */
public interface XPathEditor {

  /**
   * @return The runner of the XPath expressions over the editor's document.
   */
  XPathEffector getXPathEffector();
}
