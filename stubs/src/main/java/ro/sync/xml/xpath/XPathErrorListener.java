// Stand-in for the absent core library: a listener told about XPath errors.
package ro.sync.xml.xpath;

/**
 * A listener told about XPath errors.
 */
public interface XPathErrorListener {

  boolean isHandlingErrors();

  void finished();

  void noResult(String arg0);

  void failed(Throwable arg0);

  /**
   * @return <code>true</code> if the expression is evaluated over several files.
   */
  default boolean isInFiles() {
    return false;
  }
}
