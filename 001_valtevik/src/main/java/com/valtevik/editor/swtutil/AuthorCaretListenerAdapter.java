package com.valtevik.editor.swtutil;

/**
 * The delay settings of a component that reacts to the caret or to edits only once they pause:
 * how long to wait and whether to clean up when it is dropped.
 */
public class AuthorCaretListenerAdapter {

  /**
   * The default delay, in milliseconds.
   */
  public static final int DEFAULT_DELAY = 500;

  /**
   * The delay, in milliseconds.
   */
  private final int delay;

  /**
   * <code>true</code> to clean up when the owner is disposed.
   */
  private final boolean needsCleanup;

  /**
   * With the default delay.
   */
  public AuthorCaretListenerAdapter() {
    this(DEFAULT_DELAY);
  }

  /**
   * @param delay The delay, in milliseconds.
   */
  public AuthorCaretListenerAdapter(int delay) {
    this(delay, false);
  }

  /**
   * @param delay The delay, in milliseconds.
   * @param needsCleanup <code>true</code> to clean up when the owner is disposed.
   */
  public AuthorCaretListenerAdapter(int delay, boolean needsCleanup) {
    this.delay = delay;
    this.needsCleanup = needsCleanup;
  }

  /**
   * @return The delay, in milliseconds.
   */
  public int getDelay() {
    return delay;
  }

  /**
   * @return <code>true</code> to clean up when the owner is disposed.
   */
  public boolean isNeedsCleanup() {
    return needsCleanup;
  }
}
