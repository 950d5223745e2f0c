// Stand-in for the absent core library: looks at the formatting of a document's text.
package ro.sync.exml.editor.editing;

/**
 * Keeps the text whose formatting is looked at.
 */
public class PrettyPrintAnalyser {

  private final String text;

  public PrettyPrintAnalyser(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
