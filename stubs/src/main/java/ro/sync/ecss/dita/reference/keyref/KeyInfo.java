// Stand-in for the absent core library: a DITA key definition as the key views show it.
package ro.sync.ecss.dita.reference.keyref;

/**
 * A DITA key definition.
 */
public class KeyInfo {

  /** The key name. */
  private final String keyName;
  /** The text or target the key stands for. */
  private final String value;
  /** The location of the map that defines the key. */
  private final String definitionLocation;

  /**
   * @param keyName The key name.
   * @param value The text or target the key stands for.
   * @param definitionLocation The location of the map that defines the key.
   */
  public KeyInfo(String keyName, String value, String definitionLocation) {
    this.keyName = keyName;
    this.value = value;
    this.definitionLocation = definitionLocation;
  }

  /** @return The key name. */
  public String getKeyName() {
    return keyName;
  }

  /** @return The text or target the key stands for. */
  public String getValue() {
    return value;
  }

  /** @return The location of the map that defines the key. */
  public String getDefinitionLocation() {
    return definitionLocation;
  }
}
