// Stand-in for the absent core library: a value proposed by content completion (attribute values, form control values).
package ro.sync.contentcompletion.xml;

/**
 * A proposed value with its annotation.
 */
public class CIValue {

  /** The value. */
  private final String value;
  /** The annotation, or null. */
  private String annotation;

  /**
   * @param value The value.
   */
  public CIValue(String value) {
    this.value = value;
  }

  /**
   * @param value The value.
   * @param annotation The annotation.
   */
  public CIValue(String value, String annotation) {
    this.value = value;
    this.annotation = annotation;
  }

  /** @return The value. */
  public String getValue() {
    return value;
  }

  /** @return The text inserted for this value: the value itself. */
  public String getInsertString() {
    return value != null ? value : "";
  }

  /** @return The annotation, or null. */
  public String getAnnotation() {
    return annotation;
  }

  /** @param annotation The annotation. */
  public void setAnnotation(String annotation) {
    this.annotation = annotation;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof CIValue && java.util.Objects.equals(((CIValue) obj).value, value);
  }

  @Override
  public int hashCode() {
    return value != null ? value.hashCode() : 0;
  }

  @Override
  public String toString() {
    return getInsertString();
  }
}
