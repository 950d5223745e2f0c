// Stand-in for the absent core library: an XPath effector that evaluates over the document it reads.
package ro.sync.exml.editor.xmleditor.xpath;

import java.io.Reader;

import ro.sync.basic.execution.ExecutionStopper;
import ro.sync.xml.xpath.XPathEffector;
import ro.sync.xml.xpath.XPathErrorListener;

/**
 * An XPath effector that evaluates expressions with Saxon over the document it reads; with no
 * document it evaluates nothing.
 */
public abstract class DefaultXPathEffector implements XPathEffector {

  /** Told of the outcome of the evaluations. */
  private XPathErrorListener errorListener;

  /**
   * @param caretPos The caret position.
   * @return The XPath of the context at the caret, <code>null</code> for none.
   */
  public abstract String getXPathExpression(int caretPos);

  @Override
  public void setErrorListener(XPathErrorListener listener) {
    this.errorListener = listener;
  }

  /**
   * @return The listener told of the outcome.
   */
  protected XPathErrorListener getErrorListener() {
    return errorListener;
  }

  /**
   * @return The document to evaluate over, <code>null</code> when there is none.
   */
  protected Reader createEvaluationReader() {
    return null;
  }

  /**
   * @return The location of the document.
   */
  protected String getEvaluationSystemId() {
    return null;
  }

  @Override
  public Thread evaluate(String expression, int versionCode, Object elementEditor, String title,
      boolean inFiles, ExecutionStopper stopper) {
    Reader reader = createEvaluationReader();
    if (reader == null) {
      return null;
    }
    return XPathEffector.startEvaluation(reader, getEvaluationSystemId(), expression, errorListener, stopper);
  }
}
