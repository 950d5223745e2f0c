// Stand-in for the absent core library: the XML content completion manager that knows the schema content.
package ro.sync.contentcompletion.xml;

/**
 * The XML content completion manager that knows the schema content.
 */
public abstract class XMLContentCompletionManager {

  /**
   * Called at XMLTextEditor.java:472.
   */
  public boolean getDefinitionFinder() {
    return false;
  }
}
