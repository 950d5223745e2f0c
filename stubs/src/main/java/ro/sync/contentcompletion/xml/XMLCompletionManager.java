// Stand-in for the absent core library: the XML content completion manager.
package ro.sync.contentcompletion.xml;

/**
 * The XML content completion manager.
 */
public abstract class XMLCompletionManager extends SchemaAwareCompletionManager {

  /**
   * Called at AbstractXMLTextEditor.java:1435.
   */
  public java.util.Set getRenameCandidates(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return new java.util.TreeSet<String>();
  }

  /**
   * Called at AbstractXMLTextEditor.java:3127.
   */
  public java.util.Set<String> getTagNames(ro.sync.document.SyntaxDocumentBase arg0, int arg1, boolean arg2) {
    return new java.util.TreeSet<String>();
  }
}
