/*
 * What the advanced options dialog of a transformation scenario asks of the panel that edits the
 * options of one transformer: fill its controls from an options set, take the names of the
 * scenario's extra parameters, and give back a new options set from its controls.
 */
package com.valtevik.editor.editors.xml.saxon.options;

import ro.sync.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;

/**
 * Panel that edits the advanced options of a transformer.
 */
public interface OptionsPanel {

  /**
   * Fills the controls from the options.
   *
   * @param options The options set.
   */
  void loadOptions(AdvancedTransformerOptionsBase options);

  /**
   * @param extraParameterNames The names of the scenario's extra parameters.
   */
  void setExtraParameterNames(String[] extraParameterNames);

  /**
   * @return A new options set built from the controls.
   */
  AdvancedTransformerOptionsBase getOptions();
}
