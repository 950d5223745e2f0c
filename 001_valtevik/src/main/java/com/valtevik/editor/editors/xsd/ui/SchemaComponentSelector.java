/*
 * Selects schema components for the schema diagram: the design page that hosts the diagram is
 * its selector and is told when a feature of the selected component changes.
 */
package com.valtevik.editor.editors.xsd.ui;

import ro.sync.emf.ecore.EStructuralFeature;

/**
 * Selector of the schema components shown in a diagram.
 */
public interface SchemaComponentSelector {

  /**
   * Told when a feature of a component changed in the diagram. By default nothing more is done.
   *
   * @param feature The changed feature.
   */
  default void featureChanged(EStructuralFeature feature) {
  }
}
