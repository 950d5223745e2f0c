// Stand-in for the absent core library: the provider of the content context at an offset.
package ro.sync.contentcompletion.xml;

/**
 * The provider of the content context at an offset.
 */
public class ContentContextProvider {

  /**
   * Called at XMLTextEditor.java:500.
   */
  public ro.sync.contentcompletion.xml.Context getContext() {
    return null;
  }

  /**
   * Called at XMLTextEditor.java:534.
   */
  public Object computeContext(Object arg0) {
    return null;
  }

  /**
   * Called at XMLTextEditor.java:563.
   */
  public boolean getCurrentElement() {
    return false;
  }
}
