// Stand-in for the absent core library: finds the references of components.
package ro.sync.exml.editor.finders;

/**
 * Finds the references of components.
 */
public class ReferencesFinder {

  /**
   * Where a reference search looks.
   */
  public enum SearchScope {
    /** The default scope (the files of the current module). */
    DEFAULT,
    /** A scope the user specifies. */
    SPECIFIED
  }
}
