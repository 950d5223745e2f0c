/*
 * Platform services of the plug-in, installed by EditorPlugin.start: the core's work for the user
 * interface runs on the SWT display thread.
 */
package com.valtevik.editor;

import com.valtevik.editor.swtutil.SwtUtil;

import ro.sync.exml.PlatformServices;

/**
 * Runs the core's user interface work on the SWT display thread.
 */
public class EclipsePlatformServices extends PlatformServices {

  /**
   * @see ro.sync.exml.PlatformServices#invokeLater(java.lang.Runnable)
   */
  @Override
  public void invokeLater(Runnable task) {
    SwtUtil.asyncExec(task);
  }

  /**
   * @see ro.sync.exml.PlatformServices#invokeAndWait(java.lang.Runnable)
   */
  @Override
  public void invokeAndWait(Runnable task) {
    SwtUtil.syncExec(task);
  }
}
