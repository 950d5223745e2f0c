// Stand-in for the absent core library: the builder of the element context at an offset.
package ro.sync.contentcompletion.xml;

/**
 * The builder of the element context at an offset.
 */
public class ContextBuilder {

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
   *         innermost declaration of each, a start tag that holds the offset counted as open); the
   *         core's element stack is absent, so it is empty.
   */
  public Context buildContext() {
    Context context = new Context();
    try {
      java.util.regex.Matcher m = java.util.regex.Pattern.compile(
          "<!--.*?-->|<!\\[CDATA\\[.*?\\]\\]>|<![^>]*>|<\\?.*?\\?>|<(/?)([^\\s/>]+)([^>]*?)(/?)>",
          java.util.regex.Pattern.DOTALL).matcher(document.getText(0, document.getLength()));
      java.util.Deque<String> openTags = new java.util.ArrayDeque<>();
      while (m.find() && m.start() < offset) {
        if (m.group(2) != null && "/".equals(m.group(1))) {
          if (!openTags.isEmpty() && m.end() <= offset) {
            openTags.pop();
          }
        } else if (m.group(2) != null && (!"/".equals(m.group(4)) || m.end() > offset)) {
          openTags.push(m.group(3));
        }
      }
      for (java.util.Iterator<String> outerFirst = openTags.descendingIterator(); outerFirst.hasNext();) {
        java.util.regex.Matcher declaration = java.util.regex.Pattern.compile(
            "\\sxmlns(?::([^\\s=]+))?\\s*=\\s*(['\"])(.*?)\\2").matcher(outerFirst.next());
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
   * siblings of the same name, read from the tags that start before the offset: a start tag that
   * holds the offset opens its element, an end tag that holds it does not close its element yet.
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
    String text = document.getText(0, document.getLength());
    java.util.regex.Matcher m = java.util.regex.Pattern.compile(
        "<!--.*?-->|<!\\[CDATA\\[.*?\\]\\]>|<![^>]*>|<\\?.*?\\?>|<(/?)([^\\s/>]+)[^>]*?(/?)>",
        java.util.regex.Pattern.DOTALL).matcher(text);
    java.util.Deque<String> names = new java.util.ArrayDeque<>();
    java.util.Deque<Integer> positions = new java.util.ArrayDeque<>();
    java.util.Deque<java.util.Map<String, Integer>> counts = new java.util.ArrayDeque<>();
    counts.push(new java.util.HashMap<String, Integer>());
    while (m.find() && m.start() < offset) {
      String name = m.group(2);
      if (name == null) {
        continue;
      }
      if ("/".equals(m.group(1))) {
        if (!names.isEmpty() && m.end() <= offset) {
          names.pop();
          positions.pop();
          counts.pop();
        }
      } else {
        int pos = counts.peek().merge(name, 1, Integer::sum);
        if (!"/".equals(m.group(3)) || m.end() > offset) {
          names.push(name);
          positions.push(pos);
          counts.push(new java.util.HashMap<String, Integer>());
        }
      }
    }
    StringBuilder sb = new StringBuilder();
    java.util.Iterator<String> n = names.descendingIterator();
    java.util.Iterator<Integer> p = positions.descendingIterator();
    while (n.hasNext()) {
      sb.append('/').append(n.next()).append('[').append(p.next()).append(']');
    }
    return sb.toString();
  }
}
