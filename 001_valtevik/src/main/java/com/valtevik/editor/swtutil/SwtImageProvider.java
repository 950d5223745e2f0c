/*
 * Gives the Author viewport the images of the document (loaded through the core's image cache);
 * the provider is installed on the viewport when the component is made.
 */
package com.valtevik.editor.swtutil;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.images.ImageProvider;

/**
 * Image provider of the Author component.
 */
public class SwtImageProvider implements ImageProvider {

  /**
   * The viewport it serves, null before install.
   */
  private AuthorViewport viewport;

  @Override
  public void install(AuthorViewport viewport) {
    this.viewport = viewport;
  }

  /**
   * @return The viewport it serves, null before install.
   */
  public AuthorViewport getViewport() {
    return viewport;
  }
}
