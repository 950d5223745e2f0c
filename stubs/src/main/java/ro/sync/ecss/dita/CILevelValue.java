// Stand-in for the absent core library: a proposed value placed at a level of a hierarchy (subject schemes).
package ro.sync.ecss.dita;

import ro.sync.contentcompletion.xml.CIValue;

/**
 * A value of a hierarchy, with its level and its presentation name.
 */
public class CILevelValue extends CIValue {

  /** The level, 0 for the roots. */
  private final int level;
  /** The presentation name, or null. */
  private final String presentationName;

  /**
   * @param value The value.
   * @param level The level.
   * @param presentationName The presentation name.
   */
  public CILevelValue(String value, int level, String presentationName) {
    super(value);
    this.level = level;
    this.presentationName = presentationName;
  }

  /** @return The level. */
  public int getLevel() {
    return level;
  }

  /** @return The presentation name, or null. */
  public String getPresentationName() {
    return presentationName;
  }
}
