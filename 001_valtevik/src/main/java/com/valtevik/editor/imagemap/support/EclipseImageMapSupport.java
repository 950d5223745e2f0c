/*
 * Image map support of the plug-in, installed by EditorPlugin.start: image maps are edited in the
 * Author page, so only the editions that include it can edit them.
 */
package com.valtevik.editor.imagemap.support;

import com.valtevik.editor.EditorPlugin;

import ro.sync.ecss.imagemap.ImageMapSupport;

/**
 * Image map support inside Eclipse.
 */
public class EclipseImageMapSupport extends ImageMapSupport {

  /**
   * @see ro.sync.ecss.imagemap.ImageMapSupport#canEditImageMaps()
   */
  @Override
  public boolean canEditImageMaps() {
    return EditorPlugin.includesAuthor();
  }
}
