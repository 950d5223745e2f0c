// Stand-in for the absent core library: the options of a find/replace operation.
package ro.sync.find;

/**
 * Find/replace options.
 */
public class FindOptions {
  /** Case sensitive. */
  private boolean caseSensitive;
  /** Whole words. */
  private boolean wholeWord;
  /** Regular expression. */
  private boolean regexp;
  /** Wrap around. */
  private boolean wrap;
  /** Forward direction. */
  private boolean forward = true;

  /**
   * @param caseSensitive case sensitive.
   * @param wholeWord whole words only.
   * @param regexp regular expression.
   * @param wrap wrap around.
   */
  public FindOptions(boolean caseSensitive, boolean wholeWord, boolean regexp, boolean wrap) {
    this.caseSensitive = caseSensitive;
    this.wholeWord = wholeWord;
    this.regexp = regexp;
    this.wrap = wrap;
  }

  /** @param forward search forward. */
  public void setForwardDirection(boolean forward) {
    this.forward = forward;
  }

  /** @return search forward. */
  public boolean isForwardDirection() {
    return forward;
  }

  /** @param regexp regular expression. */
  public void setRegexp(boolean regexp) {
    this.regexp = regexp;
  }

  /** @return regular expression. */
  public boolean isRegexp() {
    return regexp;
  }

  /** @return case sensitive. */
  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  /** @return whole words. */
  public boolean isWholeWord() {
    return wholeWord;
  }

  /** @return wrap around. */
  public boolean isWrap() {
    return wrap;
  }
}
