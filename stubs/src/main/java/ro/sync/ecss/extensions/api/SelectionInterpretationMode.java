// Stand-in for the absent core library: how a selection in the visual editor is read.
package ro.sync.ecss.extensions.api;

/**
 * How a selection is interpreted.
 */
public enum SelectionInterpretationMode {
  /** A plain content selection. */
  CONTENT,
  /** A table column selection. */
  TABLE_COLUMN
}
