// Stand-in for the absent core library: the content completion of XPath expressions.
package ro.sync.contentcompletion.xpath;

import ro.sync.contentcompletion.ContentCompletionProcessor;
import ro.sync.contentcompletion.instance.XMLInstanceProvider;

/**
 * The content completion of XPath expressions; it keeps the context, the instance and the version.
 */
public class XPathContentCompletionProcessor extends ContentCompletionProcessor {

  /** The flag given to the constructor. */
  private final boolean flag;

  /** The provider of the context XPath. */
  private XPathContextProvider contextProvider;

  /** The provider of the document instance. */
  private XMLInstanceProvider instanceProvider;

  /** The XPath version code. */
  private int xpathVersion = 2;

  /**
   * @param flag Kept as given.
   */
  public XPathContentCompletionProcessor(boolean flag) {
    this.flag = flag;
  }

  /** @param contextProvider The provider of the context XPath, may be null. */
  public void setContextProvider(XPathContextProvider contextProvider) {
    this.contextProvider = contextProvider;
  }

  /** @param instanceProvider The provider of the document instance, may be null. */
  public void setInstanceProvider(XMLInstanceProvider instanceProvider) {
    this.instanceProvider = instanceProvider;
  }

  /** @param xpathVersion The XPath version code. */
  public void setXPathVersion(int xpathVersion) {
    this.xpathVersion = xpathVersion;
  }

  /** @return The XPath version code. */
  public int getXPathVersion() {
    return xpathVersion;
  }

  /** The XPath effector of the editor whose document the expressions run on. */
  private ro.sync.xml.xpath.XPathEffector xpathEffector;

  /**
   * @param xpathEffector The XPath effector of the editor whose document the expressions run on.
   */
  public void setXPathEffector(ro.sync.xml.xpath.XPathEffector xpathEffector) {
    this.xpathEffector = xpathEffector;
  }
}
