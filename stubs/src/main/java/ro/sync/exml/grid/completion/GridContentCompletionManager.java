// Stand-in for the absent core library: the content completion of the grid.
package ro.sync.exml.grid.completion;

import ro.sync.contentcompletion.ContentCompletionManager;
import ro.sync.contentcompletion.xml.Context;
import ro.sync.document.DocumentPositionedInfo;

/**
 * The content completion manager of the grid.
 */
public class GridContentCompletionManager extends ContentCompletionManager {

  /**
   * Finds the schema definition of the element of a context.
   */
  public interface DefinitionFinder {
    /**
     * @param context The context.
     * @return The location of the definition, null if none.
     */
    DocumentPositionedInfo findDefinition(Context context);
  }

  /** The definition finder, null without a schema. */
  private DefinitionFinder definitionFinder;

  /** @return The definition finder, null without a schema. */
  public DefinitionFinder getDefinitionFinder() {
    return definitionFinder;
  }

  /** @param finder The definition finder. */
  public void setDefinitionFinder(DefinitionFinder finder) {
    this.definitionFinder = finder;
  }
}
