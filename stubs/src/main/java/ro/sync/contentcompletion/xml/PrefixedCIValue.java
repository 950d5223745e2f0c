// Stand-in for the absent core library: a proposed value written after a prefix.
package ro.sync.contentcompletion.xml;

/**
 * A value with a prefix that is written before it.
 */
public class PrefixedCIValue extends CIValue {

  /** The prefix. */
  private final String prefix;

  /**
   * @param value The value.
   * @param prefix The prefix.
   */
  public PrefixedCIValue(String value, String prefix) {
    super(value);
    this.prefix = prefix;
  }

  /** @return The prefix. */
  public String getPrefix() {
    return prefix;
  }
}
