// Stand-in for the absent core library: the kinds and scopes of the component searches.
package ro.sync.exml.editor.finders;

/**
 * The kinds and scopes of the component searches.
 */
public class SearchConstants {

  /**
   * Where a search looks.
   */
  public enum Scope {
    /** The default scope (the current document and what it includes). */
    DEFAULT,
    /** A scope that the user chooses. */
    USER_DEFINED
  }

  /**
   * What a search looks for.
   */
  public enum ReferenceKind {
    /** References to a component. */
    REFERENCES,
    /** Declarations of a component. */
    DECLARATIONS,
    /** Components that a component depends on. */
    DEPENDENCIES
  }
}
