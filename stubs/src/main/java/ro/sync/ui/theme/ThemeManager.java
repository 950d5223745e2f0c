// Stand-in for the absent core library: the colours of the application theme.
package ro.sync.ui.theme;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * Gives the theme colours. No high contrast theme is set here; the colours are the system ones.
 */
public class ThemeManager {

  private static final ThemeManager INSTANCE = new ThemeManager();

  public static ThemeManager getInstance() {
    return INSTANCE;
  }

  public boolean isHighContrastTheme() {
    return false;
  }

  public boolean isHighContrastWhiteTheme() {
    return false;
  }

  public Color getTextBackgroundColor() {
    return SystemColor.text;
  }

  public Color getSelectionBackgroundColor() {
    return SystemColor.textHighlight;
  }

  public Color getSelectionForegroundColor() {
    return SystemColor.textHighlightText;
  }

  public Color getControlForegroundColor() {
    return SystemColor.controlText;
  }
}
