package com.valtevik.editor.editors;

import org.eclipse.jface.text.source.Annotation;

/**
 * Marks one character of the text, such as the bracket that matches the one at the caret.
 */
public class CharAnnotation extends Annotation {

  /**
   * The annotation type.
   */
  public static final String TYPE = "com.valtevik.editor.charAnnotation";

  /**
   * @param text The marked character.
   */
  public CharAnnotation(String text) {
    super(TYPE, false, text);
  }
}
