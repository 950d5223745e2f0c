package com.valtevik.editor.editors;

import com.valtevik.dxsl.DxslAnnotation;
import com.valtevik.editor.annotations.EditorOverlayAnnotation;

import org.eclipse.jface.text.source.Annotation;

/**
 * Create annotations.
 */
public class AnnotationFactory {

	/**
	 * The annotation type for which a {@link DxslAnnotation} is created.
	 */
	public static final String ANNOTATION_TYPE = AnnotationTypes.DXSL_ANNOTATION_TYPE;
	
  /**
   * Create annotations.
   * 
   * @param annotationType The type of the annotation.
   * 
   * @return The created annotation, or <code>null</code> if the type is not known.
   */
  public static Annotation createAnnotation(String annotationType) {
    Annotation annotation = null;
    // The type is compared against each known constant in turn; a null or unknown type matches
    // none and yields null, because equals is called on the constants.
    if (ANNOTATION_TYPE.equals(annotationType)) {
      annotation = new DxslAnnotation();
    } else if (com.valtevik.editor.annotations.EditorMarkerAnnotation.TYPE.equals(annotationType)) {
      annotation = new com.valtevik.editor.annotations.EditorMarkerAnnotation();
    } else if (EditorOverlayAnnotation.TYPE.equals(annotationType)) {
      annotation = new EditorOverlayAnnotation();
    } else if (LightBulbAnnotation.ANNOTATION_TYPE.equals(annotationType)) {
      annotation = new LightBulbAnnotation();
    }
    return annotation;
  }
}
