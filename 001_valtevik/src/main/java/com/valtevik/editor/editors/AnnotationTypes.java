/*
 * The annotation type names of the plug-in's own text annotations. The same names are declared
 * as annotation types (with their colours and images) in plugin.xml.
 */
package com.valtevik.editor.editors;

/**
 * The plug-in's annotation types.
 */
public class AnnotationTypes {

  /**
   * The type of the annotation that marks the instruction where the XSLT/XQuery debugger stopped.
   */
  public static final String DXSL_ANNOTATION_TYPE = "com.valtevik.editor.dxslAnnotation";

  /**
   * Constants only.
   */
  private AnnotationTypes() {
  }
}
