// Stand-in for the absent core library: the builder of the element context at an offset.
package ro.sync.contentcompletion.xml;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The builder of the element context at an offset.
 */
public class ContextBuilder {

  /**
   * A comment, a CDATA section, a declaration, a processing instruction or a tag, whose groups are
   * the end tag's slash, the name, the attributes and the empty element's slash.
   */
  private static final Pattern MARKUP = Pattern.compile(
      "<!--.*?-->|<!\\[CDATA\\[.*?\\]\\]>|<![^>]*>|<\\?.*?\\?>|<(/?)([^\\s/>]+)([^>]*?)(/?)>",
      Pattern.DOTALL);

  /** A namespace declaration among a start tag's attributes: the prefix, the quote, the namespace. */
  private static final Pattern DECLARATION =
      Pattern.compile("\\sxmlns(?::([^\\s=]+))?\\s*=\\s*(['\"])(.*?)\\2");

  /** The offset. */
  private final int offset;

  /** The document. */
  private final ro.sync.document.SyntaxDocumentBase document;

  /**
   * @param offset The offset.
   * @param document The document.
   */
  public ContextBuilder(int offset, ro.sync.document.SyntaxDocumentBase document) {
    this.offset = offset;
    this.document = document;
  }

  /**
   * @return The context at the offset, with the prefixes that the elements open there declare (the
   *         innermost declaration of each); the core's element stack is absent, so it is empty.
   */
  public Context buildContext() {
    Context context = new Context();
    try {
      for (Iterator<Map.Entry<MatchResult, Integer>> outerFirst =
          openElements(document.getText(0, document.getLength()), offset).descendingIterator(); outerFirst.hasNext();) {
        Matcher declaration = DECLARATION.matcher(outerFirst.next().getKey().group(3));
        while (declaration.find()) {
          context.getPrefixNamespaceMapping().addMapping(declaration.group(1) == null ? "" : declaration.group(1),
              declaration.group(3));
        }
      }
    } catch (javax.swing.text.BadLocationException e) {
      // No text: no declarations.
    }
    return context;
  }

  /**
   * The XPath of the element that holds an offset, with the position of each element among its
   * siblings of the same name.
   *
   * @param document The document.
   * @param offset The offset.
   * @param relativePath Unused; the path starts at the root.
   * @param style Unused; the path always has positions.
   * @return The XPath, empty outside the root element.
   * @throws javax.swing.text.BadLocationException If the offset is wrong.
   */
  public static String getXPath(ro.sync.document.SyntaxDocumentBase document, int offset, boolean relativePath, int style)
      throws javax.swing.text.BadLocationException {
    StringBuilder sb = new StringBuilder();
    for (Iterator<Map.Entry<MatchResult, Integer>> outerFirst =
        openElements(document.getText(0, document.getLength()), offset).descendingIterator(); outerFirst.hasNext();) {
      Map.Entry<MatchResult, Integer> element = outerFirst.next();
      sb.append('/').append(element.getKey().group(2)).append('[').append(element.getValue()).append(']');
    }
    return sb.toString();
  }

  /**
   * The elements open at an offset, read from the tags that start before it: a start tag that
   * holds the offset opens its element, an end tag that holds it does not close its element yet.
   *
   * @param text The text.
   * @param offset The offset.
   * @return The start tag of each open element (groups: the name 2, the attributes 3) with its
   *         position among its siblings of the same name, innermost first.
   */
  private static Deque<Map.Entry<MatchResult, Integer>> openElements(String text,
      int offset) {
    Matcher m = MARKUP.matcher(text);
    Deque<Map.Entry<MatchResult, Integer>> open = new ArrayDeque<>();
    Deque<Map<String, Integer>> counts = new ArrayDeque<>();
    counts.push(new HashMap<String, Integer>());
    while (m.find() && m.start() < offset) {
      String name = m.group(2);
      if (name == null) {
        continue;
      }
      if ("/".equals(m.group(1))) {
        if (!open.isEmpty() && m.end() <= offset) {
          open.pop();
          counts.pop();
        }
      } else {
        int pos = counts.peek().merge(name, 1, Integer::sum);
        if (!"/".equals(m.group(4)) || m.end() > offset) {
          open.push(Map.entry(m.toMatchResult(), pos));
          counts.push(new HashMap<String, Integer>());
        }
      }
    }
    return open;
  }
}
