// Stand-in for the absent core library: writes the visual editor's model out as text.
package ro.sync.ecss.dom.builder;

import javax.swing.text.BadLocationException;

import ro.sync.basic.io.NonCloseableReader;
import ro.sync.basic.io.NonCloseableStringReader;
import ro.sync.ecss.dom.AuthorDocumentNode;
import ro.sync.exml.editor.format.IndentOptions;

/**
 * Writes the model out.
 */
public class DocumentSerializer {
  /**
   * @param document The document node.
   * @param indentOptions The indent options.
   * @param prettyPrint Indent the output.
   * @param keepFormatting Keep the formatting as loaded.
   * @return A reader over the text of the document (the stand-in model holds text only).
   */
  public static NonCloseableReader serialize(AuthorDocumentNode document, IndentOptions indentOptions,
      boolean prettyPrint, boolean keepFormatting) {
    String text = "";
    try {
      text = document.getContent().getString(0, document.getLength());
    } catch (BadLocationException e) {
      // Nothing to read.
    }
    return new NonCloseableStringReader(text);
  }
}
