package com.valtevik.editor.document;

import java.io.IOException;
import java.io.Reader;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

import ro.sync.basic.io.NonCloseableReader;

/**
 * Reads the text of an Eclipse document without copying it into one string first. Closing it
 * does nothing, so it can be handed to code that closes its readers.
 */
public class DocumentReader extends NonCloseableReader {

  /**
   * @param document The document.
   */
  public DocumentReader(IDocument document) {
    super(new DocumentTextReader(document));
  }

  /**
   * Reads the document in chunks, from its start.
   */
  private static class DocumentTextReader extends Reader {

    /**
     * The document.
     */
    private final IDocument document;

    /**
     * The offset of the next character.
     */
    private int offset;

    /**
     * @param document The document.
     */
    DocumentTextReader(IDocument document) {
      this.document = document;
    }

    /**
     * @see java.io.Reader#read(char[], int, int)
     */
    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
      int length = document.getLength();
      if (offset >= length) {
        return -1;
      }
      int n = Math.min(len, length - offset);
      try {
        document.get(offset, n).getChars(0, n, cbuf, off);
      } catch (BadLocationException e) {
        throw new IOException(e.getMessage(), e);
      }
      offset += n;
      return n;
    }

    /**
     * Nothing to release.
     */
    @Override
    public void close() {
      // The document stays open.
    }
  }
}
