/*
 * Thrown when a document to compare in the visual view has no CSS to style it, so it cannot be
 * shown there.
 */
package com.valtevik.compare.xml.diffeditor;

import java.io.IOException;

/**
 * No CSS was found for a document compared in the visual view.
 */
public class NoCssResourcesException extends IOException {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor.
   */
  public NoCssResourcesException() {
    super("No CSS resources for the document");
  }
}
