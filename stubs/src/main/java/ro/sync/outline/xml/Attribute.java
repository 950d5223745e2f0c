// Stand-in for the absent core library: an attribute found in the source of an XML document.
package ro.sync.outline.xml;

/**
 * An attribute found in the source of an XML document.
 */
public class Attribute {

  /**
   * Called at AbstractXMLTextEditor.java:2637.
   */
  public int getValueEndOffset() {
    return 0;
  }

  /**
   * Called at AbstractXMLTextEditor.java:2638.
   */
  public int getValueStartOffset() {
    return 0;
  }

  /**
   * Called at XMLCompletionProcessor.java:404.
   */
  public int getNameStartOffset() {
    return 0;
  }

  /**
   * Called at XMLCompletionProcessor.java:411.
   */
  public int getNameEndOffset() {
    return 0;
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
  public String getLocalName() {
    return null;
  }

  /**
   * Called at XMLTextEditor.java:526.
   */
  public String getNamespace() {
    return null;
  }

  /**
   * Called at XMLTextEditor.java:528.
   */
  public String getValue() {
    return null;
  }
}
