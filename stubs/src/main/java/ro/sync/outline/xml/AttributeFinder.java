// Stand-in for the absent core library: the finder of attributes in an XML document.
package ro.sync.outline.xml;

/**
 * The finder of attributes in an XML document.
 */
public class AttributeFinder {

  /**
   * Called at XMLTextEditor.java:513.
   */
  public static ro.sync.outline.xml.Attribute findAttribute(ro.sync.document.SyntaxDocumentBase arg0, ro.sync.outline.xml.XMLTokenItem arg1, ro.sync.xml.ProxyNamespaceMapping arg2, int arg3, boolean arg4) {
    return null;
  }
}
