// Stand-in for the absent core library: a CSS stylesheet source with its origin flags.
package ro.sync.ecss.component;

/**
 * A CSS stylesheet source together with flags telling where it comes from.
 * The source is a SAC {@code org.w3c.css.sac.InputSource}; it is kept as an Object so that the
 * stand-ins need no SAC API on their class path.
 */
public class CSSInputSource {

  /**
   * The SAC input source.
   */
  private final Object inputSource;

  /**
   * The origin flags.
   */
  private final byte flags;

  /**
   * Constructor.
   *
   * @param inputSource The SAC input source.
   * @param flags The origin flags.
   */
  public CSSInputSource(Object inputSource, byte flags) {
    this.inputSource = inputSource;
    this.flags = flags;
  }

  /**
   * @return The SAC input source.
   */
  public Object getInputSource() {
    return inputSource;
  }

  /**
   * @return The origin flags.
   */
  public byte getFlags() {
    return flags;
  }
}
