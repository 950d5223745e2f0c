// Stand-in for the absent core library: the form that holds the parameter editors of an operation.
package ro.sync.exml.xmlrefactory.ui.editor;

import ro.sync.exml.xmlrefactory.command.ParameterException;

/**
 * Holder of parameter editors.
 */
public interface ParameterEditorContainer {
  /** Reads the editors into the parameter values. */
  void commitValues();
  /** @throws ParameterException If a value is not valid. */
  void validateValues() throws ParameterException;
  /** Stores the values. */
  void storeValues();
  /** @return The widget of the form. */
  Object getContainer();
}
