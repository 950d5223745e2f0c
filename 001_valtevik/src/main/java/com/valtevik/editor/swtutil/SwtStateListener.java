package com.valtevik.editor.swtutil;

import org.eclipse.swt.graphics.FontData;

/**
 * A component that follows the state of the SWT display, such as the font that the scaling
 * in use calls for.
 */
public interface SwtStateListener {

  /**
   * @param fontData The font to use.
   */
  void updateFont(FontData fontData);
}
