// Stand-in for the absent core library: typed reads of the options.
package ro.sync.options;

import ro.sync.exml.options.Options;

/**
 * Typed reads of the options.
 */
public class OptionsAccessor {

  /**
   * The options read.
   */
  private final Options options;

  /**
   * Constructor.
   *
   * @param options The options read.
   */
  public OptionsAccessor(Options options) {
    this.options = options;
  }

  /**
   * @param key The key of a font option.
   * @return The font option value as stored (for example "Serif,0,12"), or null.
   */
  public String getFontInfo(String key) {
    return options.getStringProperty(key);
  }
}
