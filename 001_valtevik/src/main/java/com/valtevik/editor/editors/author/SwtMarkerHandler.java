/*
 * The marker handler of the Author component: the markers (bookmarks, problems) of the Author
 * view are kept by the component and shown over its viewport.
 */
package com.valtevik.editor.editors.author;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.markers.MarkerHandler;

/**
 * Marker handler of the Author component.
 */
public class SwtMarkerHandler implements MarkerHandler {

  /**
   * The component.
   */
  private final AuthorEditorComponent component;

  /**
   * The viewport.
   */
  private final AuthorViewport viewport;

  /**
   * Constructor.
   *
   * @param component The Author component.
   * @param viewport Its viewport.
   */
  public SwtMarkerHandler(AuthorEditorComponent component, AuthorViewport viewport) {
    this.component = component;
    this.viewport = viewport;
  }
}
