/*
 * Reads the text of an Eclipse document as a stream: the characters are copied from the document
 * a buffer at a time, so no extra string of the whole text is built first. It is a
 * NonCloseableReader, so the core library's parsers can read it without closing it.
 */
package com.valtevik.editor.document;

import java.io.IOException;
import java.io.Reader;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

import ro.sync.basic.io.NonCloseableReader;

/**
 * Document reader.
 */
public class DocumentReader extends NonCloseableReader {

  /**
   * Creates a reader of the document's current text.
   *
   * @param document The document.
   */
  public DocumentReader(IDocument document) {
    super(new Reader() {
      /**
       * The offset of the next character to read.
       */
      private int position = 0;

      @Override
      public int read(char[] cbuf, int off, int len) throws IOException {
        int count = Math.min(len, document.getLength() - position);
        if (count <= 0) {
          return len == 0 ? 0 : -1;
        }
        try {
          document.get(position, count).getChars(0, count, cbuf, off);
        } catch (BadLocationException e) {
          throw new IOException(e.getMessage(), e);
        }
        position += count;
        return count;
      }

      @Override
      public void close() {
        // Nothing to release.
      }
    });
  }
}
