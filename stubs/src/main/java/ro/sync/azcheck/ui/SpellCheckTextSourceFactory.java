// Stand-in for the absent core library: the factory of the texts that the spell checker reads from an editor page.
package ro.sync.azcheck.ui;

/**
 * Gives the spell checker the texts of an editor page.
 */
public interface SpellCheckTextSourceFactory {

  /**
   * @param spellCheckOptions The options.
   * @param visitingStrategy <code>true</code> to visit the whole content.
   * @return The text to check.
   */
  TextSource createTextSource(SpellCheckOptions spellCheckOptions, boolean visitingStrategy);
}
