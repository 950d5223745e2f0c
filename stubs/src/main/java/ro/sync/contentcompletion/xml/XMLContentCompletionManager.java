// Stand-in for the absent core library: the XML content completion manager that knows the schema content.
package ro.sync.contentcompletion.xml;

/**
 * The XML content completion manager that knows the schema content.
 */
public abstract class XMLContentCompletionManager extends XMLCompletionManager {

  public DefinitionFinder getDefinitionFinder() {
    return null;
  }

  /**
   * The finder of the definition of a context.
   */
  public interface DefinitionFinder {
    /**
     * @param context The context.
     * @return The definition location, or null.
     */
    ro.sync.document.DocumentPositionedInfo findDefinition(Context context);
  }
}
