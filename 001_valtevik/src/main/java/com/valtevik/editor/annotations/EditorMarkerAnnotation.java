/*
 * Text annotation that marks a range of the editor, such as an occurrence found by a search or
 * an XPath result. It is made by AnnotationFactory for its TYPE.
 */
package com.valtevik.editor.annotations;

import org.eclipse.jface.text.source.Annotation;

/**
 * A marked range of text.
 */
public class EditorMarkerAnnotation extends Annotation {

  /**
   * The annotation type.
   */
  public static final String TYPE = "com.valtevik.editor.markerAnnotation";

  /**
   * Constructor.
   */
  public EditorMarkerAnnotation() {
    super(TYPE, false, null);
  }
}
