/*
 * Finds the node of the map editor at an offset of the map document, for the key reference
 * context of the DITA Maps Manager view. The map editor shows the map from its XML, not in the
 * Author document model, so no Author node stands at any offset of the map and getNodeAt gives
 * none; the view then gives no key reference context.
 */
package com.valtevik.editor.editors.dita;

import ro.sync.ecss.nodes.ControllerNode;

/**
 * Controller of the nodes of a DITA map editor.
 */
public class DitaMapController {

  /**
   * Get the map node at an offset of the map document.
   * 
   * @param offset The offset.
   * @return The node, or <code>null</code> when no Author node stands at the offset.
   */
  public ControllerNode getNodeAt(int offset) {
    return null;
  }
}
