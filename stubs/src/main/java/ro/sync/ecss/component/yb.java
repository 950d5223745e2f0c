// Stand-in for the absent core library: makes the caret of a visual editor visible (obfuscated core type).
package ro.sync.ecss.component;

import ro.sync.ecss.m;

/**
 * Scrolls the caret of an editor into view when run; here it gives the focus back to the editor.
 */
public class yb implements Runnable {
  /** The editor. */
  private final m access;

  /** @param access the editor. */
  public yb(m access) {
    this.access = access;
  }

  @Override
  public void run() {
    access.requestFocusFor(access);
  }
}
