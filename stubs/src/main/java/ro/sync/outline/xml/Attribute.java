// Stand-in for the absent core library: an attribute found in the source of an XML document.
package ro.sync.outline.xml;

/**
 * An attribute found in the source of an XML document.
 */
public class Attribute {

  /**
   * Called at AbstractXMLTextEditor.java:2637.
   */
  public Object getValueEndOffset() {
    return null;
  }

  /**
   * Called at AbstractXMLTextEditor.java:2638.
   */
  public void getValueStartOffset() {
  }

  /**
   * Called at XMLCompletionProcessor.java:404.
   */
  public boolean getNameStartOffset() {
    return false;
  }

  /**
   * Called at XMLCompletionProcessor.java:411.
   */
  public void getNameEndOffset() {
  }

  /**
   * Called at XMLCompletionProcessor.java:414.
   */
  public String getQName() {
    return null;
  }

  /**
   * Called at XMLTextEditor.java:525.
   */
  public Object getLocalName() {
    return null;
  }

  /**
   * Called at XMLTextEditor.java:526.
   */
  public Object getNamespace() {
    return null;
  }

  /**
   * Called at XMLTextEditor.java:528.
   */
  public Object getValue() {
    return null;
  }
}
