// Stand-in for the absent core library: the helpers for selecting XML structures.
package ro.sync.exml.editor.xmleditor.editing.selection;

import java.util.ArrayList;
import java.util.List;

import static ro.sync.document.TextDocumentUtil.getCaretOffsetForToken;
import static ro.sync.document.TextDocumentUtil.getElementAt;
import static ro.sync.document.TextDocumentUtil.getOffsetAfterElement;

import javax.swing.text.BadLocationException;

import ro.sync.document.SyntaxDocumentBase;
import ro.sync.outline.ITokenItem;
import ro.sync.outline.LiveTreeModel;
import ro.sync.outline.xml.Attribute;
import ro.sync.outline.xml.XMLTokenItem;
import ro.sync.outline.xml.XMLTokenUtil;

/**
 * The helpers for selecting XML structures, worked out from the live tree of the document.
 */
public class SelectionUtil {

  /**
   * @param document The document.
   * @param offset An offset.
   * @return <code>true</code> if an element holds the offset.
   */
  public static boolean canSelectElement(SyntaxDocumentBase document, int offset) throws BadLocationException {
    return getElementAt(document, offset) != null;
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @return <code>true</code> if the element that holds the offset has an end tag.
   */
  public static boolean canSelectContent(SyntaxDocumentBase document, int offset) throws BadLocationException {
    ITokenItem element = getElementAt(document, offset);
    return element != null && element.getMatchingTokenItem() != null;
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @return <code>true</code> if the element that holds the offset has attributes.
   */
  public static boolean canSelectAttributes(SyntaxDocumentBase document, int offset) throws BadLocationException {
    return !selectAttributes(document, offset).isEmpty();
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @return <code>true</code> if the element that holds the offset has a parent element.
   */
  public static boolean canSelectParent(SyntaxDocumentBase document, int offset) throws BadLocationException {
    ITokenItem element = getElementAt(document, offset);
    return element != null && element.getParent() != null;
  }

  public static int[] getElementOffsets(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return null;
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @param next <code>true</code> for the first tag that ends after the offset,
   *          <code>false</code> for the last one that ends before it.
   * @return The offset after that tag, -1 if there is none.
   */
  public static int getOffsetAfterTag(SyntaxDocumentBase document, int offset, boolean next) {
    int found = -1;
    List<ITokenItem> tokens = new ArrayList<ITokenItem>();
    collect(document.getLiveTreeModel(), document.getLiveTreeModel().getRoot(), tokens);
    try {
      for (ITokenItem token : tokens) {
        int end = getCaretOffsetForToken(document, token) + token.getLength();
        if (next && end > offset) {
          return end;
        }
        if (!next && end < offset) {
          found = end;
        }
      }
    } catch (BadLocationException e) {
      // The tree is older than the text: no tag.
    }
    return found;
  }

  /**
   * Used at AbstractXMLTextEditor.java:4016.
   */
  public static class Range {
    /** The start offset. */
    public int start;
    /** The end offset. */
    public int end;

    /**
     * @return <code>true</code> if the range is empty.
     */
    public boolean isEmpty() {
      return end <= start;
    }
  }

  /**
   * @param document The document.
   * @param offset The caret offset.
   * @param selection The selection, for the parent element; <code>null</code> otherwise.
   * @param content <code>true</code> for the content of the element, without its tags.
   * @param includeTags Unused, the tags are in the element's range.
   * @param parent <code>true</code> for the parent element, or the first ancestor that the
   *          selection does not cover yet.
   * @return The range of the element that holds the offset, or of its parent; empty if none.
   */
  public static Range selectElement(SyntaxDocumentBase document, int offset, Object selection,
      boolean content, boolean includeTags, boolean parent) {
    Range range = new Range();
    try {
      ITokenItem element = getElementAt(document, offset);
      if (parent && element != null) {
        SelectionProvider selected = (SelectionProvider) selection;
        element = element.getParent();
        while (element != null && selected != null && selected.getStart() <= getCaretOffsetForToken(document, element)
            && getOffsetAfterElement(document, element) <= selected.getEnd()) {
          element = element.getParent();
        }
      }
      if (element != null) {
        ITokenItem endTag = element.getMatchingTokenItem();
        range.start = getCaretOffsetForToken(document, element) + (content ? element.getLength() : 0);
        range.end = content ? (endTag != null ? getCaretOffsetForToken(document, endTag) : range.start)
            : getOffsetAfterElement(document, element);
      }
    } catch (BadLocationException e) {
      // The tree is older than the text: nothing is selected.
    }
    return range;
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @return The range from the first attribute of the element that holds the offset to the end of
   *         its last one; empty if it has none.
   */
  public static Range selectAttributes(SyntaxDocumentBase document, int offset) {
    Range range = new Range();
    try {
      ITokenItem element = getElementAt(document, offset);
      List<Attribute> attributes = element instanceof XMLTokenItem
          ? XMLTokenUtil.parseAttributes(null, (XMLTokenItem) element, document) : List.of();
      if (!attributes.isEmpty()) {
        Attribute last = attributes.get(attributes.size() - 1);
        String afterValue = document.getText(last.getValueEndOffset(), 1);
        range.start = attributes.get(0).getNameStartOffset();
        range.end = last.getValueEndOffset() + ("\"'".contains(afterValue) ? 1 : 0);
      }
    } catch (BadLocationException e) {
      // The tree is older than the text: nothing is selected.
    }
    return range;
  }




  /**
   * @param model A live tree.
   * @param item A token of it.
   * @param tokens Gets the tokens inside the token, in the order of the text.
   */
  private static void collect(LiveTreeModel model, ITokenItem item, List<ITokenItem> tokens) {
    for (Object child : model.getChildren(item)) {
      tokens.add((ITokenItem) child);
      collect(model, (ITokenItem) child, tokens);
    }
  }
}
