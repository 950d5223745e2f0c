// Stand-in for the absent core library: a listener told about XPath errors.
package ro.sync.xml.xpath;

/**
 * A listener told about XPath errors.
 */
public interface XPathErrorListener {

  /**
   * Called at AbstractXMLTextEditor.java:4631.
   */
  boolean isHandlingErrors();

  /**
   * Called at AbstractXMLTextEditor.java:4645.
   */
  void finished();

  /**
   * Called at AbstractXMLTextEditor.java:4733.
   */
  void noResult(String arg0);

  /**
   * Called at AbstractXMLTextEditor.java:4824.
   */
  void failed(Throwable arg0);

  /**
   * @return <code>true</code> if the expression is evaluated over several files.
   */
  default boolean isInFiles() {
    return false;
  }
}
