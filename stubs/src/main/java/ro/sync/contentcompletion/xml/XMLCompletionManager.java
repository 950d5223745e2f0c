// Stand-in for the absent core library: the XML content completion manager.
package ro.sync.contentcompletion.xml;

/**
 * The XML content completion manager.
 */
public abstract class XMLCompletionManager extends SchemaAwareCompletionManager {

  public java.util.Set getRenameCandidates(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return new java.util.TreeSet<String>();
  }

  public java.util.Set<String> getTagNames(ro.sync.document.SyntaxDocumentBase arg0, int arg1, boolean arg2) {
    return new java.util.TreeSet<String>();
  }
}
