/*
 * Gives the font of the visual editor views: the one stored in the "font.for.author.v12" option
 * (written as "name,style,size"), or the workbench text font when the option is not set.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.FontData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.options.Options;

/**
 * The font of the visual editor views.
 */
public final class FontManager {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(FontManager.class.getName());

  /**
   * The option with the font.
   */
  private static final String FONT_OPTION = "font.for.author.v12";

  /**
   * The instance.
   */
  private static final FontManager INSTANCE = new FontManager();

  /**
   * Only the instance.
   */
  private FontManager() {
  }

  /**
   * @return The instance.
   */
  public static FontManager getInstance() {
    return INSTANCE;
  }

  /**
   * @return The font data of the visual editor font.
   */
  public FontData[] getFontData() {
    String value = Options.getInstance().getStringProperty(FONT_OPTION);
    if (value != null) {
      String[] parts = value.split(",");
      if (parts.length == 3) {
        try {
          return new FontData[] {
              new FontData(parts[0].trim(), Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[1].trim()))};
        } catch (NumberFormatException e) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
    return JFaceResources.getTextFont().getFontData();
  }
}
