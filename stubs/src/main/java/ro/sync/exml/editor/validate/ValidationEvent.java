// Stand-in for the absent core library: the event of a finished validation.
package ro.sync.exml.editor.validate;

/**
 * The event of a finished validation.
 */
public class ValidationEvent {

  /**
   * Called at AbstractXMLTextEditor.java:389.
   */
  public Object getResult() {
    return null;
  }
}
