// Stand-in for the absent core library: a token of the live tree of a document (a tag, a comment, ...), with its place in the text.
package ro.sync.outline;

import java.util.ArrayList;
import java.util.List;

/**
 * A token of the live tree. The live tree sets its fields when it builds the tree.
 */
public class ITokenItem {

  /**
   * The kind of the token (see {@link LiveTreeModel}), 0 for the document.
   */
  int type;

  /**
   * The name (the qualified name of a tag, the target of a processing instruction).
   */
  String name;

  /**
   * The text of the token.
   */
  String value;

  /**
   * The offset of the first character of the token.
   */
  int startOffset;

  /**
   * The offset after the last character of the token.
   */
  int endOffset;

  /**
   * The 0 based line of the first character.
   */
  int line;

  /**
   * The column of the first character in its line.
   */
  int column;

  /**
   * The enclosing token, <code>null</code> at the top level.
   */
  ITokenItem parent;

  /**
   * The matching token: the end tag of a start tag and back.
   */
  ITokenItem matching;

  /**
   * The tokens inside: child tags, comments and processing instructions, and the end tag last.
   */
  final List<ITokenItem> children = new ArrayList<>();

  /**
   * @return <code>true</code> for a start token (a start tag or an empty element tag).
   */
  public boolean isStart() {
    return type == LiveTreeModel.START_TAG || type == LiveTreeModel.EMPTY_TAG;
  }

  /**
   * @return The 0 based line of the token.
   */
  public int getLine() {
    return line;
  }

  /**
   * @return The matching token (the end tag of a start tag and back), or <code>null</code>.
   */
  public ITokenItem getMatchingTokenItem() {
    return matching;
  }

  /**
   * @return The column of the token in its line.
   */
  public int getColumn() {
    return column;
  }

  /**
   * @return The length of the token.
   */
  public int getLength() {
    return endOffset - startOffset;
  }

  /**
   * @return The name of the token (the tag name).
   */
  public String getName() {
    return name;
  }

  /**
   * @return The kind of the token, 0 for the document.
   */
  public int getType() {
    return type;
  }

  /**
   * @return The text of the token.
   */
  public String getValue() {
    return value;
  }

  /**
   * @return The enclosing token (the start tag of an end tag), <code>null</code> at the top level.
   */
  public ro.sync.outline.ITokenItem getParent() {
    return parent;
  }

  /**
   * @return <code>true</code> for an end tag.
   */
  public boolean isEnd() {
    return type == LiveTreeModel.END_TAG;
  }

  /**
   * @return true for items that the outline and the model view skip (the document itself).
   */
  public boolean isIgnorable() {
    return type == LiveTreeModel.DOCUMENT;
  }

  /** @return true if the token stands for a node of the document. */
  public boolean canBeNode() {
    return type != LiveTreeModel.END_TAG;
  }

  @Override
  public String toString() {
    return value != null ? value : String.valueOf(name);
  }
}
