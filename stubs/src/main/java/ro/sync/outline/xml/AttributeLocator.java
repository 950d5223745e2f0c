// Stand-in for the absent core library: the locator of attributes in an XML document.
package ro.sync.outline.xml;

/**
 * The locator of attributes in an XML document.
 */
public class AttributeLocator {

  public static ro.sync.outline.xml.Attribute findAttribute(ro.sync.document.SyntaxDocumentBase arg0, ro.sync.outline.xml.ElementTokenItem arg1, ro.sync.xml.ProxyNamespaceMapping arg2, int arg3, boolean arg4) {
    return null;
  }
}
