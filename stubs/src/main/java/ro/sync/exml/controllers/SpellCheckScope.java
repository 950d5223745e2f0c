// Stand-in for the absent core library: the sets of files a Check Spelling in Files run can cover.
package ro.sync.exml.controllers;

/**
 * The sets of files a Check Spelling in Files run can cover.
 */
public enum SpellCheckScope {
  /** The files under a path the user gives. */
  SPECIFIED_PATH,
  /** The files in the directory of the current file. */
  CURRENT_DIRECTORY,
  /** The files of the current DITA map hierarchy. */
  DITA_MAP_HIERARCHY,
  /** All opened files. */
  ALL_OPENED_FILES,
  /** The files of the project. */
  PROJECT,
  /** The selected resources. */
  SELECTED_REFERENCES
}
