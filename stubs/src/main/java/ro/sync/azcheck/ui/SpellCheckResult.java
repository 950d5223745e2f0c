// Stand-in for the absent core library: one problem found by the spell checker.
package ro.sync.azcheck.ui;

/**
 * One problem found by the spell checker.
 */
public class SpellCheckResult {

  /**
   * The word.
   */
  private final String word;

  /**
   * The offset of the word.
   */
  private final int offset;

  /**
   * The type of the problem.
   */
  private final int type;

  /**
   * The suggested replacements.
   */
  private final String[] suggestions;

  /**
   * @param word The word.
   * @param offset The offset of the word.
   * @param type The type of the problem.
   * @param suggestions The suggested replacements.
   */
  public SpellCheckResult(String word, int offset, int type, String[] suggestions) {
    this.word = word;
    this.offset = offset;
    this.type = type;
    this.suggestions = suggestions;
  }

  /**
   * @return The word.
   */
  public String getWord() {
    return word;
  }

  /**
   * @return The offset of the word.
   */
  public int getOffset() {
    return offset;
  }

  /**
   * @return The length of the word.
   */
  public int getLength() {
    return word.length();
  }

  /**
   * @return The type of the problem.
   */
  public int getType() {
    return type;
  }

  /**
   * @return The suggested replacements.
   */
  public String[] getSuggestions() {
    return suggestions;
  }
}
