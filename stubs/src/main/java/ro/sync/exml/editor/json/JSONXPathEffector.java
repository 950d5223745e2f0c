// Stand-in for the absent core library: the XPath effector of a JSON text editor.
package ro.sync.exml.editor.json;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.BadLocationException;

import ro.sync.basic.io.NonCloseableStringReader;
import ro.sync.exml.editor.EditorPage;
import ro.sync.exml.editor.xmleditor.xpath.SimplifiedXPathEffector;
import ro.sync.json.JSONToXMLConverter;

/**
 * The XPath effector of a JSON text editor: expressions run over the XML form of the JSON text,
 * converted with org.json.
 */
public class JSONXPathEffector extends SimplifiedXPathEffector {

  /**
   * The JSON text editor.
   */
  protected final EditorPage textEditor;

  /**
   * @param textEditor The JSON text editor.
   */
  public JSONXPathEffector(EditorPage textEditor) {
    super(textEditor);
    this.textEditor = textEditor;
  }

  @Override
  public Reader createXPathReader(boolean canonicalFormat) throws IOException {
    return new NonCloseableStringReader(
        JSONToXMLConverter.convertReader(textEditor.createReader(), true, false, !canonicalFormat, false));
  }

  /**
   * @return <code>null</code>: the XPath of the context is not known in the JSON text.
   */
  @Override
  public String getContextXPath(int extent) throws BadLocationException {
    return null;
  }
}
