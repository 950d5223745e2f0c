// Stand-in for the absent core library: an attribute found in the source of an XML document.
package ro.sync.outline.xml;

/**
 * An attribute found in the source of an XML document.
 */
public class Attribute {

  public int getValueEndOffset() {
    return 0;
  }

  public int getValueStartOffset() {
    return 0;
  }

  public int getNameStartOffset() {
    return 0;
  }

  public int getNameEndOffset() {
    return 0;
  }

  public String getQName() {
    return null;
  }

  public String getLocalName() {
    return null;
  }

  public String getNamespace() {
    return null;
  }

  public String getValue() {
    return null;
  }
}
