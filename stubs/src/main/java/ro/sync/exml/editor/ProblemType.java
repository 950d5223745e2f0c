// Stand-in for the absent core library: the kinds of problems shown in the results panel.
package ro.sync.exml.editor;

/**
 * Kinds of problems; each kind has its own results tab.
 */
public enum ProblemType {
  /** Problems of an editor. */
  EDITOR,
  /** Errors. */
  ERRORS,
  /** Markdown conversion problems. */
  MARKDOWN,
  /** Reformatting on page switch. */
  PAGE_SWITCH_FORMAT,
  /** Parsing problems. */
  PARSE,
  /** Unresolved reference. */
  REFERENCE,
  /** Validation problems. */
  VALIDATION
}
