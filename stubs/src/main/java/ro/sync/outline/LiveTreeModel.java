// Stand-in for the absent core library: the tree of tokens (tags) that the core keeps for a document while it is edited.
package ro.sync.outline;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * The live tree of a document: its start, end and empty tags, comments and processing
 * instructions, with their lines and columns, nested as the elements are. The text is parsed by
 * Xerces, whose locations give where each token ends; the tree holds what the parser reads up to
 * the first well-formedness error, so an element still open there has no matching end tag. The
 * tree is built again each time the text is set, and the listeners are told.
 * <p>
 * Lines given to the queries count from 1, the lines of the tokens from 0.
 */
public class LiveTreeModel extends OutlineModel implements SourceTreeModel {

  /** The kind of the document token, the root of the tree. */
  static final int DOCUMENT = 0;
  /** The kind of a start tag. */
  static final int START_TAG = 2;
  /** The kind of an empty element tag. */
  static final int EMPTY_TAG = 4;
  /** The kind of an end tag. */
  static final int END_TAG = 6;
  /** The kind of a comment. */
  static final int COMMENT = 7;
  /** The kind of a processing instruction. */
  static final int PROCESSING_INSTRUCTION = 8;

  /**
   * The listeners told of tree changes.
   */
  private final List<LiveTreeListener> treeListeners = new CopyOnWriteArrayList<>();

  /**
   * The Swing tree model listeners, told when the tree is built again.
   */
  private final List<javax.swing.event.TreeModelListener> treeModelListeners = new CopyOnWriteArrayList<>();

  /**
   * The tree of the last text set.
   */
  private volatile Tree tree = new Tree("");

  /**
   * Builds the tree of a text and tells the listeners that it changed from the given line on.
   *
   * @param text The text of the document.
   * @param changedLine The 0 based line where the text changed.
   */
  public synchronized void setText(String text, int changedLine) {
    tree = new Tree(text);
    int lastLine = tree.lineStarts.length - 1;
    fireTokenChanged(null, null, false, 0, lastLine, Math.max(0, Math.min(changedLine, lastLine)));
    TreeModelEvent event = new TreeModelEvent(this, new Object[] {tree.document});
    for (javax.swing.event.TreeModelListener listener : treeModelListeners) {
      listener.treeStructureChanged(event);
    }
  }

  /**
   * @return The number of lines of the document.
   */
  public int getLineCount() {
    return tree.lineStarts.length;
  }

  /**
   * @return The root token: the document, whose children are the top level tokens.
   */
  public ITokenItem getRoot() {
    return tree.document;
  }

  /**
   * @param item A token.
   * @return Its child tokens.
   */
  public List getChildren(ITokenItem item) {
    return item != null ? Collections.unmodifiableList(item.children) : Collections.emptyList();
  }

  /**
   * @param line The 0 based line.
   * @return The first start token on the line, else the first token on it, or <code>null</code>.
   */
  public ITokenItem getTokenAtLine(int line) {
    Tree current = tree;
    ITokenItem first = null;
    for (ITokenItem token : current.tokens) {
      if (token.line == line) {
        if (token.isStart()) {
          return token;
        }
        if (first == null) {
          first = token;
        }
      } else if (token.line > line) {
        break;
      }
    }
    return first;
  }

  /**
   * @param line The 1 based line.
   * @param column The column in the line.
   * @return The token that holds the position or ends at it, or <code>null</code>.
   */
  public ITokenItem getTokenItemAt(int line, int column) {
    Tree current = tree;
    int offset = current.offset(line, column);
    ITokenItem token = current.tokenAt(offset, false);
    return token != null ? token : current.tokenAt(offset, true);
  }

  /**
   * @param listener Told of tree changes.
   */
  public void addTreeListener(LiveTreeListener listener) {
    treeListeners.add(listener);
  }

  /**
   * @param listener No longer told of tree changes.
   */
  public void removeTreeListener(LiveTreeListener listener) {
    treeListeners.remove(listener);
  }

  /**
   * Tells the listeners of a change of the tree.
   */
  protected void fireTokenChanged(ITokenItem removedNode, ITokenItem addedNode, boolean endOnEmpty,
      int startLine, int endLine, int currentLine) {
    for (LiveTreeListener listener : treeListeners) {
      listener.onTokenChanged(this, removedNode, addedNode, endOnEmpty, startLine, endLine, currentLine);
    }
  }

  /**
   * @param item A token.
   * @return The token that encloses it (the start tag of an end tag), or <code>null</code>.
   */
  public ITokenItem getEnclosingItem(ITokenItem item) {
    return item != null ? item.getParent() : null;
  }

  /**
   * @param line The 1 based line.
   * @param column The column in the line.
   * @param includeEnd <code>true</code> to count a position at the end of an element as inside it.
   * @return The start token of the deepest element that holds the position, or <code>null</code>.
   */
  public ITokenItem getItemAt(int line, int column, boolean includeEnd) {
    Tree current = tree;
    return current.elementAt(current.offset(line, column), includeEnd);
  }

  /**
   * @param line The 1 based line.
   * @param column The column in the line.
   * @param includeEnd <code>true</code> to count a position at the end of a token as inside it.
   * @param deepest Unused, the deepest token is given.
   * @return The token that holds the position, or <code>null</code>.
   */
  public ro.sync.outline.ITokenItem getTokenItem(int line, int column, boolean includeEnd, boolean deepest) {
    Tree current = tree;
    return current.tokenAt(current.offset(line, column), includeEnd);
  }

  /**
   * @param line The 1 based line.
   * @param column The column in the line.
   * @return The token that starts at the position, else the one that holds it or ends at it.
   */
  public ro.sync.outline.ITokenItem findTokenItem(int line, int column) {
    Tree current = tree;
    int offset = current.offset(line, column);
    ITokenItem token = current.tokenAt(offset, false);
    if (token == null || token.startOffset != offset) {
      ITokenItem ending = current.tokenAt(offset, true);
      token = token != null ? token : ending;
    }
    return token;
  }

  /**
   * @return The first token of the document, or <code>null</code>.
   */
  public ro.sync.outline.ITokenItem getFirstTokenItem() {
    Tree current = tree;
    return current.tokens.isEmpty() ? null : current.tokens.get(0);
  }

  /**
   * @param line The 1 based line.
   * @param column The column.
   * @param includeEnd <code>true</code> to match the end of an element too.
   * @param deepest Unused, the deepest element is given.
   * @return The element at the position.
   */
  public ITokenItem getItemAt(int line, int column, boolean includeEnd, boolean deepest) {
    return getItemAt(line, column, includeEnd);
  }

  /**
   * @param line The 1 based line.
   * @param column The column in the line.
   * @param includeEnd true to count a position at the end of a node as inside it.
   * @param deepest true for the deepest node at the position.
   * @return The node at the position, or null.
   */
  public ITokenItem getNodeAt(int line, int column, boolean includeEnd, boolean deepest) {
    return getItemAt(line, column, includeEnd, deepest);
  }

  /**
   * @return The root element, or <code>null</code> when the document has none.
   */
  public ITokenItem getRootNode() {
    for (ITokenItem child : tree.document.children) {
      if (child.isStart()) {
        return child;
      }
    }
    return null;
  }

  /**
   * @param listener Told when the tree is built again.
   */
  public void addTreeModelListener(javax.swing.event.TreeModelListener listener) {
    treeModelListeners.add(listener);
  }

  /**
   * @param listener No longer told.
   */
  public void removeTreeModelListener(javax.swing.event.TreeModelListener listener) {
    treeModelListeners.remove(listener);
  }

  /**
   * The tokens of one text. Built once, then only read.
   */
  private static final class Tree extends DefaultHandler2 {

    /** The text. */
    private final String text;
    /** The offsets where the lines start. */
    private final int[] lineStarts;
    /** The document token. */
    private final ITokenItem document = new TokenItem();
    /** All tokens in the order of the text. */
    private final List<ITokenItem> tokens = new ArrayList<>();
    /** Where the parser is. */
    private Locator locator;
    /** The token whose children are read now. */
    private ITokenItem current = document;
    /** The depth of entity expansions: their content is not in the text. */
    private int entityDepth;
    /** <code>true</code> inside the document type declaration. */
    private boolean inDTD;

    /**
     * @param text The text to parse.
     */
    Tree(String text) {
      this.text = text;
      List<Integer> starts = new ArrayList<>();
      starts.add(0);
      for (int i = 0; i < text.length(); i++) {
        char c = text.charAt(i);
        if (c == '\n' || (c == '\r' && (i + 1 == text.length() || text.charAt(i + 1) != '\n'))) {
          starts.add(i + 1);
        }
      }
      lineStarts = starts.stream().mapToInt(Integer::intValue).toArray();
      document.type = DOCUMENT;
      document.endOffset = text.length();
      document.value = "";
      if (!text.isEmpty()) {
        parse();
      }
    }

    /**
     * Reads the tokens with Xerces, up to the first well-formedness error.
     */
    private void parse() {
      try {
        SAXParser parser = new SAXParser();
        parser.setFeature("http://xml.org/sax/features/namespaces", false);
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        parser.setContentHandler(this);
        parser.setErrorHandler(this);
        parser.setProperty("http://xml.org/sax/properties/lexical-handler", this);
        parser.parse(new InputSource(new StringReader(text)));
      } catch (SAXException | java.io.IOException e) {
        // The tree keeps what was read before the error.
      }
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
      throw e;
    }

    @Override
    public void setDocumentLocator(Locator locator) {
      this.locator = locator;
    }

    /**
     * @return The offset where the parser is: after the token just read.
     */
    private int here() {
      int line = Math.min(Math.max(locator.getLineNumber(), 1), lineStarts.length);
      return Math.min(lineStarts[line - 1] + Math.max(locator.getColumnNumber(), 1) - 1, text.length());
    }

    /**
     * Adds a token that ends where the parser is and starts at the last occurrence of a prefix.
     *
     * @param token The token.
     * @param type Its kind.
     * @param name Its name.
     * @param prefix What the token starts with.
     * @return The token.
     */
    private ITokenItem add(ITokenItem token, int type, String name, String prefix) {
      int end = here();
      int start = Math.max(0, text.lastIndexOf(prefix, end - prefix.length()));
      token.type = type;
      token.name = name;
      token.startOffset = start;
      token.endOffset = end;
      token.value = text.substring(start, end);
      token.line = lineOf(start);
      token.column = start - lineStarts[token.line];
      token.parent = current == document ? null : current;
      current.children.add(token);
      tokens.add(token);
      return token;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
      if (entityDepth == 0) {
        current = add(new ro.sync.outline.xml.ElementItem(), START_TAG, qName, "<");
      }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
      if (entityDepth == 0 && current != document) {
        ITokenItem start = current;
        current = start.parent != null ? start.parent : document;
        if (here() == start.endOffset && text.startsWith("/>", start.endOffset - 2)) {
          start.type = EMPTY_TAG;
        } else {
          ITokenItem saved = current;
          current = start;
          ITokenItem end = add(new ro.sync.outline.xml.TagTokenItem(), END_TAG, qName, "</");
          current = saved;
          end.matching = start;
          start.matching = end;
        }
      }
    }

    @Override
    public void comment(char[] ch, int start, int length) {
      if (entityDepth == 0 && !inDTD) {
        add(new ro.sync.outline.xml.CommentItem(), COMMENT, null, "<!--");
      }
    }

    @Override
    public void processingInstruction(String target, String data) {
      if (entityDepth == 0 && !inDTD) {
        add(new ro.sync.outline.xml.ProcessingInstructionItem(), PROCESSING_INSTRUCTION, target, "<?");
      }
    }

    @Override
    public void startDTD(String name, String publicId, String systemId) {
      inDTD = true;
    }

    @Override
    public void endDTD() {
      inDTD = false;
    }

    @Override
    public void startEntity(String name) {
      if (!inDTD) {
        entityDepth++;
      }
    }

    @Override
    public void endEntity(String name) {
      if (!inDTD) {
        entityDepth--;
      }
    }

    /**
     * @param offset An offset.
     * @return Its 0 based line.
     */
    int lineOf(int offset) {
      int low = 0;
      int high = lineStarts.length - 1;
      while (low < high) {
        int middle = (low + high + 1) >>> 1;
        if (lineStarts[middle] <= offset) {
          low = middle;
        } else {
          high = middle - 1;
        }
      }
      return low;
    }

    /**
     * @param line A 1 based line.
     * @param column A column.
     * @return The offset, within the text.
     */
    int offset(int line, int column) {
      int index = Math.min(Math.max(line, 1), lineStarts.length) - 1;
      return Math.max(0, Math.min(lineStarts[index] + column, text.length()));
    }

    /**
     * @param offset An offset.
     * @param ending <code>true</code> for the token that ends at the offset, <code>false</code>
     *          for the one that holds it (starts at or before it and ends after it).
     * @return The token, or <code>null</code>.
     */
    ITokenItem tokenAt(int offset, boolean ending) {
      for (int i = lastStartingAtOrBefore(ending ? offset - 1 : offset); i >= 0; i--) {
        ITokenItem token = tokens.get(i);
        if (ending ? token.endOffset == offset : token.endOffset > offset) {
          return token;
        }
        if (token.endOffset <= offset) {
          // Tokens do not overlap: no earlier one reaches the offset.
          break;
        }
      }
      return null;
    }

    /**
     * @param offset An offset.
     * @return The index of the last token that starts at or before the offset, -1 if none.
     */
    private int lastStartingAtOrBefore(int offset) {
      int low = 0;
      int high = tokens.size() - 1;
      int found = -1;
      while (low <= high) {
        int middle = (low + high) >>> 1;
        if (tokens.get(middle).startOffset <= offset) {
          found = middle;
          low = middle + 1;
        } else {
          high = middle - 1;
        }
      }
      return found;
    }

    /**
     * @param offset An offset.
     * @param includeEnd <code>true</code> to count the end of an element as inside it.
     * @return The start token of the deepest element that holds the offset, or <code>null</code>.
     */
    ITokenItem elementAt(int offset, boolean includeEnd) {
      int index = lastStartingAtOrBefore(offset);
      ITokenItem element = null;
      if (index >= 0) {
        ITokenItem token = tokens.get(index);
        element = token.isStart() ? token : token.parent;
      }
      while (element != null) {
        // An element left open by an error reaches the end of the text, the end included.
        boolean open = element.type == START_TAG && element.matching == null;
        int end = open ? text.length() : element.matching != null ? element.matching.endOffset : element.endOffset;
        if (element.startOffset <= offset && (offset < end || ((includeEnd || open) && offset == end))) {
          return element;
        }
        element = element.parent;
      }
      return null;
    }
  }
}
