// Stand-in for the absent core library: a parameter editor that chooses among values.
package ro.sync.exml.xmlrefactory.ui.editor;

/**
 * Value chooser of a parameter.
 */
public interface ValueEditor extends ParameterEditor {
  /** @return The value text. */
  String getValueText();

  /** @return The selected value object. */
  Object getSelectedValue();
}
