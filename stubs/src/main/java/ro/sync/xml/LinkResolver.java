// Stand-in for the absent core library: finds the reference at an offset of a document and resolves it to URLs.
package ro.sync.xml;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.text.BadLocationException;

import ro.sync.document.SyntaxDocumentBase;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * Finds the reference at an offset of a document, the quoted value around it, and resolves it
 * against the location of the document.
 */
public class LinkResolver {

  /**
   * @param base The location of the document.
   * @param offset The offset.
   * @param document The document.
   * @param documentTypeProvider The provider of the document type.
   * @return The URLs of the reference, or <code>null</code> when there is none or it does not
   * resolve.
   */
  public URL[] resolveURLs(URL base, int offset, SyntaxDocumentBase document,
      DocumentTypeProvider documentTypeProvider) {
    String link = getUnresolvedLink(base, offset, document, documentTypeProvider);
    if (link == null || link.isEmpty()) {
      return null;
    }
    try {
      return new URL[] {base != null ? new URL(base, link) : new URL(link)};
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /**
   * @param base The location of the document.
   * @param offset The offset.
   * @param document The document.
   * @param documentTypeProvider The provider of the document type.
   * @return The text of the quoted value around the offset, or <code>null</code>.
   */
  public String getUnresolvedLink(URL base, int offset, SyntaxDocumentBase document,
      DocumentTypeProvider documentTypeProvider) {
    if (document == null) {
      return null;
    }
    try {
      String text = document.getText(0, document.getLength());
      if (offset < 0 || offset > text.length()) {
        return null;
      }
      int start = offset;
      while (start > 0 && text.charAt(start - 1) != '"' && text.charAt(start - 1) != '\''
          && text.charAt(start - 1) != '\n') {
        start--;
      }
      int end = offset;
      while (end < text.length() && text.charAt(end) != '"' && text.charAt(end) != '\''
          && text.charAt(end) != '\n') {
        end++;
      }
      if (start == 0 || end >= text.length() || text.charAt(start - 1) != text.charAt(end)) {
        return null;
      }
      return text.substring(start, end);
    } catch (BadLocationException e) {
      return null;
    }
  }
}
