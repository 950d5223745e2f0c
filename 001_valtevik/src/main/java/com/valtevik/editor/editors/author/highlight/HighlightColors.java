/*
 * The colours an errors popup uses for the problems of each severity and for its background. The
 * error highlighter keeps them in step with the severity colours of ImageFactory.
 */
package com.valtevik.editor.editors.author.highlight;

import java.awt.Color;

/**
 * Colours of the problems by severity.
 */
public class HighlightColors {

  /**
   * The colour of errors.
   */
  private Color highSeverityColor;

  /**
   * The colour of warnings.
   */
  private Color mediumSeverityColor;

  /**
   * The colour of information messages.
   */
  private Color lowSeverityColor;

  /**
   * The background colour.
   */
  private Color backgroundColor;

  /**
   * @param color The colour of errors.
   */
  public void setHighSeverityColor(Color color) {
    this.highSeverityColor = color;
  }

  /**
   * @return The colour of errors.
   */
  public Color getHighSeverityColor() {
    return highSeverityColor;
  }

  /**
   * @param color The colour of warnings.
   */
  public void setMediumSeverityColor(Color color) {
    this.mediumSeverityColor = color;
  }

  /**
   * @return The colour of warnings.
   */
  public Color getMediumSeverityColor() {
    return mediumSeverityColor;
  }

  /**
   * @param color The colour of information messages.
   */
  public void setLowSeverityColor(Color color) {
    this.lowSeverityColor = color;
  }

  /**
   * @return The colour of information messages.
   */
  public Color getLowSeverityColor() {
    return lowSeverityColor;
  }

  /**
   * @param color The background colour.
   */
  public void setBackgroundColor(Color color) {
    this.backgroundColor = color;
  }

  /**
   * @return The background colour.
   */
  public Color getBackgroundColor() {
    return backgroundColor;
  }
}
