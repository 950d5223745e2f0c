// Stand-in for the absent core library: the result of an XPath expression.
package ro.sync.xml.xpath;

/**
 * The result of an XPath expression.
 */
public class XPathResult {

  /**
   * Called at AbstractXMLTextEditor.java:4727.
   */
  public boolean getResults() {
    return false;
  }

  /**
   * Called at AbstractXMLTextEditor.java:4881.
   */
  public String getPath(org.w3c.dom.Node arg0) {
    return null;
  }

  /**
   * Called at AbstractXMLTextEditor.java:4889.
   */
  public void getEndColumn(org.w3c.dom.Node arg0) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:4888.
   */
  public void getEndLine(org.w3c.dom.Node arg0) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:4887.
   */
  public void getStartColumn(org.w3c.dom.Node arg0) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:4886.
   */
  public void getStartLine(org.w3c.dom.Node arg0) {
  }
}
