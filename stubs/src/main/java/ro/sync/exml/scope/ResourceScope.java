// Stand-in for the absent core library: the resources an operation runs over.
package ro.sync.exml.scope;

/**
 * The resources an operation runs over.
 */
public enum ResourceScope {
  /** The current file. */
  CURRENT_FILE,
  /** The files opened in editors. */
  OPENED_FILES,
  /** The files of the project. */
  PROJECT,
  /** The selected resources. */
  SELECTED_RESOURCES
}
