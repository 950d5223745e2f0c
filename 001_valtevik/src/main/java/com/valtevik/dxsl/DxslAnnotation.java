/*
 * Text annotation that marks the instruction where the XSLT/XQuery debugger stopped. It is made
 * by AnnotationFactory for the type AnnotationTypes.DXSL_ANNOTATION_TYPE.
 */
package com.valtevik.dxsl;

import org.eclipse.jface.text.source.Annotation;

import com.valtevik.editor.editors.AnnotationTypes;

/**
 * The debugger's current instruction annotation.
 */
public class DxslAnnotation extends Annotation {

  /**
   * Constructor.
   */
  public DxslAnnotation() {
    super(AnnotationTypes.DXSL_ANNOTATION_TYPE, false, null);
  }
}
