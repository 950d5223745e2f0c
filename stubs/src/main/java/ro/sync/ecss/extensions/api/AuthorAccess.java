// Stand-in for the absent core library: access to the services of the visual editor.
package ro.sync.ecss.extensions.api;

/**
 * Access to the visual editor.
 */
public interface AuthorAccess {

  /**
   * @return The document controller.
   */
  AuthorDocumentController getDocumentController();

  /**
   * @return The access to the editor itself.
   */
  AuthorEditorAccess getEditorAccess();

  /**
   * @return The translations of the framework; none by default.
   */
  default AuthorResourceBundle getAuthorResourceBundle() {
    return null;
  }

  /**
   * @return The URL utilities.
   */
  default ro.sync.ecss.extensions.api.access.AuthorUtilAccess getUtilAccess() {
    return new ro.sync.ecss.extensions.api.access.AuthorUtilAccess();
  }
}
