/*
 * Fonts used by the editors beside the text font.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.FontData;

/**
 * Font helpers.
 */
public final class FontUtil {

  /**
   * Static helper.
   */
  private FontUtil() {
  }

  /**
   * @return The font documentation is shown with: the dialog font.
   */
  public static FontData getDocumentationFont() {
    return JFaceResources.getDialogFont().getFontData()[0];
  }
}
