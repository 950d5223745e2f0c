// Stand-in for the absent core library: a spelling error found in a text, with its suggestions.
package ro.sync.azcheck.ui;

/**
 * A spelling error.
 */
public class SpellError {

  private final int type;
  private final int offset;
  private final String word;
  private final String[] suggestions;

  /**
   * @param type The kind of error; 4 for a repeated word.
   * @param offset The offset of the word.
   * @param word The misspelled word.
   * @param suggestions The suggested replacements.
   */
  public SpellError(int type, int offset, String word, String[] suggestions) {
    this.type = type;
    this.offset = offset;
    this.word = word;
    this.suggestions = suggestions;
  }

  /**
   * @return The kind of error; 4 for a repeated word.
   */
  public int getType() {
    return type;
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
   * @return The misspelled word.
   */
  public String getWord() {
    return word;
  }

  /**
   * @return The suggested replacements.
   */
  public String[] getSuggestions() {
    return suggestions;
  }
}
