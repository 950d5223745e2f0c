/*
 * Theme support of the plug-in, installed by EditorPlugin.start: the theme is dark when the
 * workbench's widget background is dark.
 */
package com.valtevik.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

import com.valtevik.editor.swtutil.SwtUtil;

import ro.sync.ui.theme.ThemeSupport;

/**
 * Tells whether the Eclipse workbench shows a dark theme.
 */
public class EclipseThemeSupport extends ThemeSupport {

  /**
   * @see ro.sync.ui.theme.ThemeSupport#isDarkTheme()
   */
  @Override
  public boolean isDarkTheme() {
    final boolean[] dark = new boolean[1];
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        RGB bg = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND).getRGB();
        // Perceived brightness below the middle of the range counts as dark.
        dark[0] = (bg.red * 299 + bg.green * 587 + bg.blue * 114) / 1000 < 128;
      }
    });
    return dark[0];
  }
}
