// Stand-in for the absent core library: the spell checking options.
package ro.sync.azcheck.ui;

/**
 * The spell checking options.
 */
public class SpellCheckOptions {

  /**
   * <code>true</code> when the text is checked while it is typed.
   */
  private boolean automaticSpellCheck;

  /**
   * @param automaticSpellCheck <code>true</code> when the text is checked while it is typed.
   */
  public void setAutomaticSpellCheck(boolean automaticSpellCheck) {
    this.automaticSpellCheck = automaticSpellCheck;
  }

  /**
   * @param contentType The content type of the editor.
   * @return <code>true</code> when the text is checked while it is typed.
   */
  public boolean isAutomaticSpellCheck(String contentType) {
    return automaticSpellCheck;
  }
}
