package com.valtevik.editor.editors;

/**
 * The ids of the content types and annotation types that the plug-in declares.
 */
public class ContentTypeIds {

  /**
   * The annotation type of the validation errors shown in the text.
   */
  public static final String ERROR_ANNOTATION = "com.valtevik.editor.errorAnnotation";

  /**
   * The annotation type of the validation warnings shown in the text.
   */
  public static final String WARNING_ANNOTATION = "com.valtevik.editor.warningAnnotation";

  /**
   * The annotation type of the validation information messages shown in the text.
   */
  public static final String INFO_ANNOTATION = "com.valtevik.editor.infoAnnotation";

  /**
   * Constants only.
   */
  private ContentTypeIds() {
  }
}
