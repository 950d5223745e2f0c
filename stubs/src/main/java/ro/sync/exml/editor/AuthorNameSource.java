// Stand-in for the absent core library: gives the author name used for changes and comments.
package ro.sync.exml.editor;

/**
 * Gives the current author name.
 */
public interface AuthorNameSource {

  /**
   * @return The author name.
   */
  String getCurrentAuthorName();
}
