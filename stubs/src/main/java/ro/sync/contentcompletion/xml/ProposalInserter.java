// Stand-in for the absent core library: prepares the text of a proposal for insertion at the caret.
package ro.sync.contentcompletion.xml;

import ro.sync.document.SyntaxDocumentBase;

/**
 * Prepares the text of a proposal for insertion at the caret: the line breaks follow the
 * document and the caret goes to the "${caret}" mark, or after the text.
 */
public class ProposalInserter {

  /**
   * The prepared text and where the caret goes, relative to the insertion offset.
   */
  public static class Insertion {

    /** The text to insert. */
    public final String text;

    /** The caret offset, relative to the insertion offset. */
    public final int caretOffset;

    /**
     * @param text The text to insert.
     * @param caretOffset The caret offset, relative to the insertion offset.
     */
    public Insertion(String text, int caretOffset) {
      this.text = text;
      this.caretOffset = caretOffset;
    }
  }

  /**
   * @param insertText The text of the proposal.
   * @param insertOptions The insertion options.
   * @param document The document.
   * @param offset The insertion offset.
   * @param useTabs <code>true</code> to indent with tabs.
   * @param tabSize The indent size.
   * @param lineDelimiter The line delimiter of the document.
   * @return The prepared insertion.
   */
  public static Insertion prepare(String insertText, int insertOptions, SyntaxDocumentBase document,
      int offset, boolean useTabs, int tabSize, String lineDelimiter) {
    String text = insertText == null ? "" : insertText.replaceAll("\r\n|\r|\n",
        java.util.regex.Matcher.quoteReplacement(lineDelimiter == null ? "\n" : lineDelimiter));
    int caret = text.indexOf("${caret}");
    if (caret >= 0) {
      text = text.substring(0, caret) + text.substring(caret + "${caret}".length());
    } else {
      caret = text.length();
    }
    return new Insertion(text, caret);
  }
}
