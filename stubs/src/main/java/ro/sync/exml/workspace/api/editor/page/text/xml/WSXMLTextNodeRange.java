// Stand-in for the absent core library: the text range of an XML node, by lines and columns.
package ro.sync.exml.workspace.api.editor.page.text.xml;

/**
 * The text range of an XML node, by lines and columns.
 */
public interface WSXMLTextNodeRange {

  /** @return The start line. */
  int getStartLine();

  /** @return The start column. */
  int getStartColumn();

  /** @return The end line. */
  int getEndLine();

  /** @return The end column. */
  int getEndColumn();
}
