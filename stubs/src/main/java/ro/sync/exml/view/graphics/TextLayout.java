// Stand-in for the absent core library: a laid-out styled text.
package ro.sync.exml.view.graphics;

/**
 * Laid-out text.
 */
public interface TextLayout {
  /** @return the width in pixels. */
  int getWidth();

  /** Frees the resources. */
  void dispose();
}
