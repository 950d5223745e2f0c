// Stand-in for the absent core library: the builder of a simplified DOM of the edited document.
package ro.sync.contentcompletion.xsl;

/**
 * The builder of a simplified DOM of the edited document.
 */
public class SimplifiedDocumentBuilder {

  public org.w3c.dom.Document build(org.xml.sax.InputSource arg0, boolean arg1) throws org.xml.sax.SAXException, java.io.IOException {
    try {
      javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(!arg1);
      return f.newDocumentBuilder().parse(arg0);
    } catch (javax.xml.parsers.ParserConfigurationException e) {
      throw new org.xml.sax.SAXException(e);
    }
  }
}
