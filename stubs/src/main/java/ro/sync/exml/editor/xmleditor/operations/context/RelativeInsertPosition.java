// Stand-in for the absent core library: where a fragment goes relative to the node an XPath selects.
package ro.sync.exml.editor.xmleditor.operations.context;

/**
 * Where a fragment goes relative to the node an XPath selects.
 */
public enum RelativeInsertPosition {
  /** As the first child. */
  INSERT_AS_FIRST_CHILD,
  /** As the last child. */
  INSERT_AS_LAST_CHILD,
  /** Before the node. */
  INSERT_BEFORE,
  /** After the node. */
  INSERT_AFTER
}
