// Stand-in for the absent core library: the helpers for editing XML text.
package ro.sync.exml.editor.xmleditor;

import static ro.sync.document.TextDocumentUtil.getCaretOffsetForToken;
import static ro.sync.document.TextDocumentUtil.getElementAt;
import static ro.sync.document.TextDocumentUtil.getOffsetAfterElement;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;

import ro.sync.document.SyntaxDocumentBase;
import ro.sync.outline.ITokenItem;

/**
 * The helpers for editing XML text.
 */
public class XMLEditingUtil {

  /**
   * @param document The document.
   * @param offset An offset.
   * @return The lines, from 1, of the start tag and of the end tag of the element that holds the
   *         offset, or <code>null</code>.
   */
  public static int[] getElementLineExtent(SyntaxDocumentBase document, int offset) {
    try {
      ITokenItem element = getElementAt(document, offset);
      if (element != null) {
        ITokenItem last = element.getMatchingTokenItem() != null ? element.getMatchingTokenItem() : element;
        return new int[] {element.getLine() + 1, last.getLine() + 1};
      }
    } catch (BadLocationException e) {
      // The tree is older than the text: no element.
    }
    return null;
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @return <code>true</code> if the offset is in a start or end tag of an element.
   */
  public static boolean canRenameElement(SyntaxDocumentBase document, int offset) {
    return startTagAt(document, offset) != null;
  }

  /**
   * Splits the element whose content holds the offset in two there: its end tag and a start tag
   * of the same name are put at the offset.
   *
   * @param document The document.
   * @param offset An offset.
   */
  public static void splitElement(SyntaxDocumentBase document, int offset) {
    try {
      if (canSplitElement(document, offset)) {
        String name = getElementAt(document, offset).getName();
        document.insertString(offset, "</" + name + "><" + name + ">", null);
      }
    } catch (BadLocationException e) {
      // The tree is older than the text: nothing to split.
    }
  }

  /**
   * @param selectionStart The selection start.
   * @param selectionEnd The selection end.
   * @param document The document.
   * @return The end of the first element that starts in the selection, where it joins the next
   *         one, or -1 if it ends after the selection.
   */
  public static int getJoinOffset(int selectionStart, int selectionEnd, SyntaxDocumentBase document) {
    try {
      int start = skipSpaces(document, selectionStart, 1);
      ITokenItem element = getElementAt(document, start);
      if (element != null && getCaretOffsetForToken(document, element) == start
          && getOffsetAfterElement(document, element) < selectionEnd) {
        return getOffsetAfterElement(document, element);
      }
    } catch (BadLocationException e) {
      // The tree is older than the text: nothing to join.
    }
    return -1;
  }

  /**
   * Joins the element that ends before the offset (with only spaces between), else the element
   * that holds it, with the next element when it has the same name: the end tag of the first,
   * the spaces and the start tag of the second go.
   *
   * @param document The document.
   * @param offset An offset.
   */
  public static void joinElements(SyntaxDocumentBase document, int offset) {
    try {
      int[] range = joinRange(document, offset);
      if (range != null) {
        document.remove(range[0], range[1] - range[0]);
      }
    } catch (BadLocationException e) {
      // The tree is older than the text: nothing to join.
    }
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @return The start and end offsets of the start tag, then of the end tag, of the element that
   *         holds the offset (only its tag for an empty element), or <code>null</code>.
   */
  public static int[] getTagsToDelete(SyntaxDocumentBase document, int offset) {
    try {
      ITokenItem element = getElementAt(document, offset);
      if (element != null) {
        int start = getCaretOffsetForToken(document, element);
        ITokenItem endTag = element.getMatchingTokenItem();
        return endTag == null ? new int[] {start, start + element.getLength()}
            : new int[] {start, start + element.getLength(), getCaretOffsetForToken(document, endTag),
                getOffsetAfterElement(document, element)};
      }
    } catch (BadLocationException e) {
      // The tree is older than the text: no tags.
    }
    return null;
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @return <code>true</code> if the offset is between the start tag and the end tag of an
   *         element with nothing between them.
   */
  public static boolean isBetweenTags(SyntaxDocumentBase document, int offset) {
    int[] tags = getTagsToDelete(document, offset);
    return tags != null && tags.length == 4 && tags[1] == offset && tags[2] == offset;
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @param html Unused.
   * @param qualified Unused, the name is given as written.
   * @return The name of the innermost element that holds the offset and has no end tag yet, or
   *         <code>null</code>.
   */
  public static String getLastOpenedTagName(SyntaxDocumentBase document, int offset, boolean html, boolean qualified) {
    try {
      ITokenItem element = offset >= 0 ? getElementAt(document, offset) : null;
      while (element != null && element.getMatchingTokenItem() != null) {
        element = element.getParent();
      }
      return element != null ? element.getName() : null;
    } catch (BadLocationException e) {
      return null;
    }
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @return <code>true</code> if the offset is in the content of an element with an end tag.
   */
  public static boolean canSplitElement(SyntaxDocumentBase document, int offset) {
    int[] tags = getTagsToDelete(document, offset);
    return tags != null && tags.length == 4 && tags[1] <= offset && offset <= tags[2];
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @return <code>true</code> if {@link #joinElements(SyntaxDocumentBase, int)} joins two elements.
   */
  public static boolean canJoinElements(SyntaxDocumentBase document, int offset) {
    try {
      return joinRange(document, offset) != null;
    } catch (BadLocationException e) {
      return false;
    }
  }

  public static int[] getElementBounds(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return null;
  }

  public static String createEntitiesDeclarations(java.io.File[] arg0, java.net.URL arg1) {
    return null;
  }

  public static int getEntitiesInsertOffset(ro.sync.document.SyntaxDocumentBase arg0) {
    return 0;
  }

  /**
   * Gives the element whose start or end tag holds the offset another name, in both tags.
   *
   * @param document The document.
   * @param offset An offset in a tag.
   * @param name The new name.
   * @param options Unused.
   */
  public static void renameElement(SyntaxDocumentBase document, int offset, String name, Object options) {
    ITokenItem element = startTagAt(document, offset);
    try {
      if (element != null) {
        String oldName = element.getName();
        if (element.getMatchingTokenItem() != null) {
          int endName = getCaretOffsetForToken(document, element.getMatchingTokenItem()) + 2;
          document.remove(endName, oldName.length());
          document.insertString(endName, name, null);
        }
        int startName = getCaretOffsetForToken(document, element) + 1;
        document.remove(startName, oldName.length());
        document.insertString(startName, name, null);
      }
    } catch (BadLocationException e) {
      // The tree is older than the text: nothing to rename.
    }
  }

  /**
   * @param document The document.
   * @param tags Start and end offsets of the tags to remove, in the order of the text, or
   *          <code>null</code>.
   * @throws BadLocationException If an offset is outside the document.
   */
  public static void deleteTags(SyntaxDocumentBase document, int[] tags) throws BadLocationException {
    for (int i = tags != null ? tags.length - 2 : -1; i >= 0; i -= 2) {
      document.remove(tags[i], tags[i + 1] - tags[i]);
    }
  }
  /**
   * Replaces the name of the tag that holds the offset with another name.
   *
   * @param document The document.
   * @param offset An offset in the tag, after its '&lt;' or '&lt;/'.
   * @param qName The new name.
   * @param caretPosition Where the caret goes afterwards: 1 for after the name (the caller moves it).
   * @throws javax.swing.text.BadLocationException If the offset is outside the document.
   */
  public static void insertElementName(ro.sync.document.SyntaxDocumentBase document, int offset,
      String qName, int caretPosition) throws javax.swing.text.BadLocationException {
    String text = document.getText(0, document.getLength());
    int lt = text.lastIndexOf('<', Math.max(0, offset - 1));
    if (lt < 0) {
      return;
    }
    int start = lt + 1;
    if (start < text.length() && text.charAt(start) == '/') {
      start++;
    }
    int end = start;
    while (end < text.length() && !Character.isWhitespace(text.charAt(end))
        && text.charAt(end) != '>' && text.charAt(end) != '/') {
      end++;
    }
    document.remove(start, end - start);
    document.insertString(start, qName, null);
  }

  /**
   * Replaces the name of an attribute with the name of a proposal.
   *
   * @param item The attribute proposal.
   * @param document The document.
   * @param nameStart The start offset of the written name.
   * @param nameEnd The end offset of the written name.
   * @throws javax.swing.text.BadLocationException If the offsets are outside the document.
   */
  public static void replaceAttributeName(ro.sync.contentcompletion.AttributeCompletionItem item,
      ro.sync.document.SyntaxDocumentBase document, int nameStart, int nameEnd)
      throws javax.swing.text.BadLocationException {
    document.remove(nameStart, nameEnd - nameStart);
    document.insertString(nameStart, item.getReplacementString(false), null);
  }

  /**
   * Renames a namespace prefix in the names and the declarations of the tags of the element at
   * the offset, or of the whole document.
   *
   * @param document The document.
   * @param offset The offset of the element.
   * @param prefix The old prefix.
   * @param namespace Its namespace.
   * @param newPrefix The new prefix.
   * @param scope 0 the element, 1 the document.
   * @param options The options.
   * @param chooser Asked about clashes.
   */
  public static void renamePrefix(ro.sync.document.SyntaxDocumentBase document, int offset, String prefix,
      String namespace, String newPrefix, int scope, int options, Object chooser) {
    try {
      ITokenItem element = scope == 1 ? null : getElementAt(document, offset);
      int start = element == null ? 0 : getCaretOffsetForToken(document, element);
      int end = element == null ? document.getLength() : getOffsetAfterElement(document, element);
      String text = document.getText(start, end - start);
      String from = prefix.isEmpty() ? "" : prefix + ":";
      String to = newPrefix.isEmpty() ? "" : newPrefix + ":";
      Pattern declaration = Pattern.compile("(\\s)xmlns" + (prefix.isEmpty() ? "" : ":" + Pattern.quote(prefix)) + "(\\s*=)");
      // In each tag: the element name, the attribute names and the declaration of the prefix.
      Matcher tag = Pattern.compile("<(/?)([^\\s/>!?]+)([^>]*)>").matcher(text);
      StringBuffer renamed = new StringBuffer();
      String newDeclaration = "xmlns" + (newPrefix.isEmpty() ? "" : ":" + newPrefix);
      boolean first = true;
      while (tag.find()) {
        String name = tag.group(2);
        if (prefix.isEmpty() ? name.indexOf(':') < 0 : name.startsWith(from)) {
          name = to + name.substring(from.length());
        }
        String rest = tag.group(3);
        // An element whose prefix is declared outside it declares the new prefix itself.
        if (first && element != null && !namespace.isEmpty() && !declaration.matcher(rest).find()) {
          rest = " " + newDeclaration + "=\"" + namespace.replace("\"", "&quot;") + "\"" + rest;
        }
        first = false;
        rest = declaration.matcher(rest).replaceAll("$1" + newDeclaration + "$2");
        if (!prefix.isEmpty()) {
          rest = rest.replaceAll("(\\s)" + Pattern.quote(from) + "([^\\s=]+\\s*=)", "$1" + to + "$2");
        }
        tag.appendReplacement(renamed, Matcher.quoteReplacement("<" + tag.group(1) + name + rest + ">"));
      }
      tag.appendTail(renamed);
      if (!renamed.toString().equals(text)) {
        document.remove(start, end - start);
        document.insertString(start, renamed.toString(), null);
      }
    } catch (BadLocationException e) {
      // The tree is older than the text: nothing to rename.
    }
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @return The range that joining at the offset removes, or <code>null</code>.
   */
  private static int[] joinRange(SyntaxDocumentBase document, int offset) throws BadLocationException {
    int before = skipSpaces(document, offset, -1);
    ITokenItem first = before > 0 ? getElementAt(document, before - 1) : null;
    if (first == null || getOffsetAfterElement(document, first) != before) {
      first = getElementAt(document, offset);
    }
    if (first == null || first.getMatchingTokenItem() == null) {
      return null;
    }
    int next = skipSpaces(document, getOffsetAfterElement(document, first), 1);
    ITokenItem second = getElementAt(document, next);
    if (second == null || getCaretOffsetForToken(document, second) != next || second.getMatchingTokenItem() == null
        || !second.getName().equals(first.getName())) {
      return null;
    }
    return new int[] {getCaretOffsetForToken(document, first.getMatchingTokenItem()), next + second.getLength()};
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @return The start tag of the element whose start or end tag holds the offset, or
   *         <code>null</code>.
   */
  private static ITokenItem startTagAt(SyntaxDocumentBase document, int offset) {
    try {
      ITokenItem tag = document.getLeftTokenItem(offset);
      if (tag != null && tag.isEnd()) {
        tag = tag.getMatchingTokenItem();
      }
      return tag != null && tag.isStart() ? tag : null;
    } catch (BadLocationException e) {
      return null;
    }
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @param direction 1 forward, -1 backward.
   * @return The offset after the white space next to the offset in that direction.
   */
  private static int skipSpaces(SyntaxDocumentBase document, int offset, int direction) throws BadLocationException {
    String text = document.getText(0, document.getLength());
    while (direction > 0 ? offset < text.length() && Character.isWhitespace(text.charAt(offset))
        : offset > 0 && Character.isWhitespace(text.charAt(offset - 1))) {
      offset += direction;
    }
    return offset;
  }
}
