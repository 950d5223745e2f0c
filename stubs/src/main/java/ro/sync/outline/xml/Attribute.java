// Stand-in for the absent core library: an attribute found in the source of an XML document.
package ro.sync.outline.xml;

/**
 * An attribute found in the source of an XML document, with the offsets of its name and value.
 */
public class Attribute {

  /** The qualified name. */
  private final String qName;
  /** The namespace of the prefix, or <code>null</code>. */
  private final String namespace;
  /** The value as written. */
  private final String value;
  /** The offset of the name. */
  private final int nameStartOffset;
  /** The offset after the name. */
  private final int nameEndOffset;
  /** The offset of the value, after its opening quote. */
  private final int valueStartOffset;
  /** The offset after the value, at its closing quote. */
  private final int valueEndOffset;

  /**
   * @param qName The qualified name.
   * @param namespace The namespace of its prefix, or <code>null</code>.
   * @param value The value as written.
   * @param nameStartOffset The offset of the name.
   * @param valueStartOffset The offset of the value, after its opening quote.
   */
  public Attribute(String qName, String namespace, String value, int nameStartOffset,
      int valueStartOffset) {
    this.qName = qName;
    this.namespace = namespace;
    this.value = value;
    this.nameStartOffset = nameStartOffset;
    this.nameEndOffset = nameStartOffset + qName.length();
    this.valueStartOffset = valueStartOffset;
    this.valueEndOffset = valueStartOffset + value.length();
  }

  public int getValueEndOffset() {
    return valueEndOffset;
  }

  public int getValueStartOffset() {
    return valueStartOffset;
  }

  public int getNameStartOffset() {
    return nameStartOffset;
  }

  public int getNameEndOffset() {
    return nameEndOffset;
  }

  public String getQName() {
    return qName;
  }

  public String getLocalName() {
    return qName.substring(qName.indexOf(':') + 1);
  }

  public String getNamespace() {
    return namespace;
  }

  public String getValue() {
    return value;
  }
}
