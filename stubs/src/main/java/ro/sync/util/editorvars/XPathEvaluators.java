// Stand-in for the absent core library: factory of XPath evaluators (JAXP).
package ro.sync.util.editorvars;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFactoryConfigurationException;

public class XPathEvaluators {
  /** @return A new XPath evaluator from the JAXP factory found through the class loader (the default one for null). */
  public static XPath create(ClassLoader loader) {
    XPathFactory factory = XPathFactory.newInstance();
    if (loader != null) {
      try {
        factory = XPathFactory.newInstance(XPathFactory.DEFAULT_OBJECT_MODEL_URI, null, loader);
      } catch (XPathFactoryConfigurationException e) {
        // The default factory is used.
      }
    }
    return factory.newXPath();
  }
}
