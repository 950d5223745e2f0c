/*
 * Colours of the text editors, read from the Options. The editor background is the option
 * "editor.background-color", a colour string that SwtUtil turns into RGB.
 */
package com.valtevik.editor.editors;

import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.swt.graphics.RGB;

import ro.sync.exml.options.Options;

/**
 * Editor colours taken from the options.
 */
public class EditorColors {

  /**
   * Utility class, no instances.
   */
  private EditorColors() {
  }

  /**
   * Get the background colour of the editors.
   * 
   * @return The RGB of the "editor.background-color" option.
   */
  public static RGB getBackgroundRGB() {
    return SwtUtil.toRGB(Options.getInstance().getStringProperty("editor.background-color"));
  }
}
