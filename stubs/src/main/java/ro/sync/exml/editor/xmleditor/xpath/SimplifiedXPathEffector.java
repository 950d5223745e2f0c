// Stand-in for the absent core library: an XPath effector that also gives a simplified XML form of the document.
package ro.sync.exml.editor.xmleditor.xpath;

import java.io.IOException;
import java.io.Reader;

/**
 * An XPath effector that runs over an XML form of the document and gives that form for schema
 * assistance.
 */
public abstract class SimplifiedXPathEffector extends EditorXPathEffector {

  /**
   * @param editor The editor.
   */
  public SimplifiedXPathEffector(Object editor) {
    super(editor);
  }

  /**
   * @param canonicalFormat <code>true</code> for the canonical form.
   * @return The XML form the XPath expressions run over.
   * @throws IOException If the document cannot be read or converted.
   */
  public abstract Reader createXPathReader(boolean canonicalFormat) throws IOException;

  /**
   * @param canonicalFormat <code>true</code> for the canonical form.
   * @return The simplified XML form: the XPath form.
   * @throws IOException If the document cannot be read or converted.
   */
  public Reader createSimplifiedReader(boolean canonicalFormat) throws IOException {
    return createXPathReader(canonicalFormat);
  }

  /** Told of the outcome of the evaluations. */
  private ro.sync.xml.xpath.XPathErrorListener errorListener;

  @Override
  public void setErrorListener(ro.sync.xml.xpath.XPathErrorListener listener) {
    this.errorListener = listener;
  }

  /**
   * Evaluates the expression with Saxon over the XML form of the document.
   */
  @Override
  public Thread evaluate(String expression, int versionCode, Object elementEditor, String title,
      boolean inFiles, ro.sync.basic.execution.ExecutionStopper stopper) {
    try {
      return ro.sync.xml.xpath.XPathEffector.startEvaluation(createXPathReader(false), null, expression,
          errorListener, stopper);
    } catch (IOException e) {
      if (errorListener != null) {
        errorListener.failed(e);
      }
      return null;
    }
  }
}
