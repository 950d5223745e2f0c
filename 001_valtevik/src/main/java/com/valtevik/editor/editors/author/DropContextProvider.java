/*
 * Tells the drop listener of the Author component the context of a drop: which page is the
 * target, so that dropped content can be handed to it.
 */
package com.valtevik.editor.editors.author;

/**
 * Context of a drop in the Author component.
 */
public interface DropContextProvider {

  /**
   * @return The system ID of the document dropped into, null if unknown.
   */
  String getDropTargetSystemId();
}
