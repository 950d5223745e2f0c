// Stand-in for the absent core library: loads the images that a visual editor shows.
package ro.sync.ecss.images;

import ro.sync.ecss.component.AuthorViewport;

/**
 * Loads images for a viewport.
 */
public interface ImageProvider {
  /** @param viewport the viewport that uses this provider. */
  void install(AuthorViewport viewport);
}
