// Stand-in for the absent core library: the DITA metadata element types the reference editor knows.
package ro.sync.ecss.dita.reference.edit.model;

/**
 * The metadata elements of a DITA map reference.
 */
public class MetadataElements {

  /**
   * A metadata element type: a key and the DITA class token that identifies it.
   */
  public enum ElementType {
    /** topicmeta. */
    TOPICMETA("topicmeta", " map/topicmeta "),
    /** navtitle. */
    NAVTITLE("navtitle", " topic/navtitle "),
    /** linktext. */
    LINKTEXT("linktext", " map/linktext "),
    /** shortdesc. */
    SHORTDESC("shortdesc", " map/shortdesc "),
    /** keywords. */
    KEYWORDS("keywords", " topic/keywords "),
    /** keyword. */
    KEYWORD("keyword", " topic/keyword "),
    /** indexterm. */
    INDEXTERM("indexterm", " topic/indexterm "),
    /** The element being inserted; no class token. */
    INSERTED_ELEMENT("inserted.element", null);

    /** The key. */
    private final String key;

    /** The class token, or <code>null</code>. */
    private final String classValue;

    /**
     * @param key The key.
     * @param classValue The class token, or <code>null</code>.
     */
    ElementType(String key, String classValue) {
      this.key = key;
      this.classValue = classValue;
    }

    /** @return The key. */
    public String getKey() {
      return key;
    }

    /** @return The class token, or <code>null</code>. */
    public String getClassValue() {
      return classValue;
    }
  }
}
