// Stand-in for the absent core library: a CSS associated with a document type.
package ro.sync.ecss.persistance;

/**
 * A CSS descriptor.
 */
public class CSSDescriptorPO {

  /** The URL of the CSS. */
  private final String href;

  /** The title of the CSS. */
  private final String title;

  /** True if the CSS is an alternate one. */
  private final boolean alternate;

  /** The flags of the CSS. */
  private final byte flags;

  /**
   * @param href The URL of the CSS.
   * @param title The title of the CSS.
   * @param alternate True if the CSS is an alternate one.
   * @param flags The flags of the CSS.
   */
  public CSSDescriptorPO(String href, String title, boolean alternate, byte flags) {
    this.href = href;
    this.title = title;
    this.alternate = alternate;
    this.flags = flags;
  }

  /** @return The URL of the CSS. */
  public String getHref() {
    return href;
  }

  /** @return The title of the CSS. */
  public String getTitle() {
    return title;
  }

  /** @return True if the CSS is an alternate one. */
  public boolean isAlternate() {
    return alternate;
  }
}
