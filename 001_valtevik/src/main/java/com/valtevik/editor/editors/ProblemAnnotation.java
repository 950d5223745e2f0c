package com.valtevik.editor.editors;

import org.eclipse.jface.text.source.Annotation;

import ro.sync.document.DocumentPositionedInfo;

/**
 * Shows in the text a problem found by the validation of a file outside the workspace, where
 * there are no markers.
 */
public class ProblemAnnotation extends Annotation {

  /**
   * The problem.
   */
  private final DocumentPositionedInfo info;

  /**
   * @param info The problem.
   * @param type The annotation type, one of the {@link ContentTypeIds} annotation types.
   */
  public ProblemAnnotation(DocumentPositionedInfo info, String type) {
    super(type, false, info.getMessage());
    this.info = info;
  }

  /**
   * @return The problem.
   */
  public DocumentPositionedInfo getInfo() {
    return info;
  }
}
