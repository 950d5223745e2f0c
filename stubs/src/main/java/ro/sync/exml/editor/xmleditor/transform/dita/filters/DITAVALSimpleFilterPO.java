// Stand-in for the absent core library: one attribute name/value pair of a DITAVAL filter.
package ro.sync.exml.editor.xmleditor.transform.dita.filters;

/**
 * One attribute name/value pair of a DITAVAL filter.
 */
public class DITAVALSimpleFilterPO implements Cloneable, java.io.Serializable {

  /**
   * The attribute name.
   */
  private String attrName;

  /**
   * The attribute value.
   */
  private String attrValue;

  /**
   * @return The attribute name.
   */
  public String getAttrName() {
    return attrName;
  }

  /**
   * @param attrName The attribute name.
   */
  public void setAttrName(String attrName) {
    this.attrName = attrName;
  }

  /**
   * @return The attribute value.
   */
  public String getAttrValue() {
    return attrValue;
  }

  /**
   * @param attrValue The attribute value.
   */
  public void setAttrValue(String attrValue) {
    this.attrValue = attrValue;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public DITAVALSimpleFilterPO clone() {
    try {
      return (DITAVALSimpleFilterPO) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
