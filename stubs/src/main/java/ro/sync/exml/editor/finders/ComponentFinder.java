// Stand-in for the absent core library: the finder of schema components and their references.
package ro.sync.exml.editor.finders;

/**
 * The finder of schema components and their references.
 */
public class ComponentFinder {

  /**
   * What a search looks for.
   */
  public enum SearchType {
    /** References of a component. */
    REFERENCES,
    /** Declarations of a component. */
    DECLARATIONS,
    /** Occurrences of a component. */
    OCCURRENCES
  }

  /**
   * Where a search looks.
   */
  public enum SearchScope {
    /** The default scope. */
    DEFAULT,
    /** A scope the user selects. */
    USER_SELECTED,
    /** The current file. */
    CURRENT_FILE
  }

  /**
   * What kind of results a search shows.
   */
  public enum ResultKind {
    /** References. */
    REFERENCES,
    /** Declarations. */
    DECLARATIONS,
    /** Occurrences. */
    OCCURRENCES
  }
}
