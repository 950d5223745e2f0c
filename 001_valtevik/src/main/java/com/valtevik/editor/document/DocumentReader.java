package com.valtevik.editor.document;

import java.io.IOException;
import java.io.Reader;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Reads the text of an Eclipse document without copying it into one string first.
 */
public class DocumentReader extends Reader {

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
  public DocumentReader(IDocument document) {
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
      String text = document.get(offset, n);
      text.getChars(0, n, cbuf, off);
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
