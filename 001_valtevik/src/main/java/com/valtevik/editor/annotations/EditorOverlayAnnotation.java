/*
 * Text annotation painted over a range of the editor as an overlay box. It is made by
 * AnnotationFactory for its TYPE.
 */
package com.valtevik.editor.annotations;

import org.eclipse.jface.text.source.Annotation;

/**
 * An overlay over a range of text.
 */
public class EditorOverlayAnnotation extends Annotation {

  /**
   * The annotation type.
   */
  public static final String TYPE = "com.valtevik.editor.overlayAnnotation";

  /**
   * Constructor.
   */
  public EditorOverlayAnnotation() {
    super(TYPE, false, null);
  }
}
