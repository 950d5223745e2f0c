// Stand-in for the absent core library: the constants of XML refactoring.
package ro.sync.exml.xmlrefactory;

/**
 * The constants of XML refactoring.
 */
public class XMLRefactoryConstants {

  /**
   * Read at XMLTextEditor.java:1048.
   */
  public static final java.util.Set<String> HIDDEN_OPERATION_IDS = new java.util.HashSet<String>();
}
