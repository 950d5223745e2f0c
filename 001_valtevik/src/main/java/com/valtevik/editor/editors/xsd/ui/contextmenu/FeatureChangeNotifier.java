/*
 * Tells the component selector of a schema diagram that a feature of a component changed.
 */
package com.valtevik.editor.editors.xsd.ui.contextmenu;

import com.valtevik.editor.editors.xsd.ui.SchemaComponentSelector;
import ro.sync.emf.ecore.EStructuralFeature;

/**
 * Notifies feature changes to the component selector.
 */
public final class FeatureChangeNotifier {

  /**
   * Static helper.
   */
  private FeatureChangeNotifier() {
  }

  /**
   * @param selector The component selector, may be null (then no one is told).
   * @param change The changed feature.
   */
  public static void notifyChange(SchemaComponentSelector selector, EStructuralFeature change) {
    if (selector != null) {
      selector.featureChanged(change);
    }
  }
}
