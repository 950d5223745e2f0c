/*
 * Implemented by the parts that show text in a JFace source viewer, so that actions which work on
 * that text, such as PrettyPrintAction, can reach the viewer that is current at the time they run.
 */
package com.valtevik.editor.view;

import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Holder of a source viewer.
 */
public interface SourceViewerHolder {

  /**
   * Get the current source viewer.
   * 
   * @return The source viewer, or <code>null</code> when there is none.
   */
  ISourceViewer getSourceViewer();
}
