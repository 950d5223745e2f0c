// Stand-in for the absent core library: the runner of XPath expressions over a document.
package ro.sync.xml.xpath;

/**
 * The runner of XPath expressions over a document.
 */
public interface XPathEffector {

  /**
   * @param handler Receives the results of the next runs; the plain effector keeps none.
   */
  default void setResultsHandler(XPathEffectorResultHandler handler) {
  }

  /**
   * Runs an expression; the plain effector has no document to run it over.
   *
   * @param expression The XPath expression.
   * @param extent The XPath style of the context.
   * @param contextNode The context, null for the caret.
   * @param title The title of the results.
   * @param append Whether the results are added to the previous ones.
   * @param namespaces Extra namespace bindings, null for none.
   */
  default void executeXPath(String expression, int extent, Object contextNode, String title,
      boolean append, Object namespaces) {
  }

  /**
   * @param listener Told of the end, the empty result or the failure of the next evaluations.
   */
  default void setErrorListener(XPathErrorListener listener) {
  }

  /**
   * Evaluates an expression; the plain effector has no document to evaluate it over.
   *
   * @param expression The XPath expression.
   * @param versionCode The XPath version code.
   * @param elementEditor The scope of the evaluation, may be null.
   * @param title The title of the results.
   * @param inFiles <code>true</code> to evaluate over several files.
   * @param stopper Asked whether to stop.
   * @return The thread of the evaluation, <code>null</code> when none started.
   */
  default Thread evaluate(String expression, int versionCode, Object elementEditor, String title,
      boolean inFiles, ro.sync.basic.execution.ExecutionStopper stopper) {
    return null;
  }

  /**
   * Evaluates an expression over a document with the Saxon XPath engine on a new thread and tells
   * the listener the outcome.
   *
   * @param reader The document.
   * @param systemId The location of the document.
   * @param expression The XPath expression.
   * @param listener Told of the outcome, may be null.
   * @param stopper Asked whether to stop, may be null.
   * @return The started thread.
   */
  static Thread startEvaluation(final java.io.Reader reader, final String systemId, final String expression,
      final XPathErrorListener listener, final ro.sync.basic.execution.ExecutionStopper stopper) {
    Thread thread = new Thread(() -> {
      try {
        XPathResult result = XPathEvaluator.evaluateReader(expression, null, reader, systemId, 0, false, stopper);
        if (listener != null) {
          if (result.getResults().isEmpty()) {
            listener.noResult("No XPath result");
          } else {
            listener.finished();
          }
        }
      } catch (Exception e) {
        if (listener != null) {
          listener.failed(new XPathEvaluationException(e.getMessage(), e));
        }
      }
    }, "XPath evaluation");
    thread.setDaemon(true);
    thread.start();
    return thread;
  }
}
