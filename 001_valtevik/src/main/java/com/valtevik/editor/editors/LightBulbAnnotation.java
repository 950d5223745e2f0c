/*
 * Text annotation that shows a light bulb on the line where quick fixes or quick assists are
 * available. OxygenBaseEditor adds it through AnnotationFactory and removes all of its type when
 * the caret leaves the line.
 */
package com.valtevik.editor.editors;

import org.eclipse.jface.text.source.Annotation;

/**
 * The quick fix light bulb.
 */
public class LightBulbAnnotation extends Annotation {

  /**
   * The annotation type.
   */
  public static final String ANNOTATION_TYPE = "com.valtevik.editor.lightBulbAnnotation";

  /**
   * Constructor.
   */
  public LightBulbAnnotation() {
    super(ANNOTATION_TYPE, false, null);
  }
}
