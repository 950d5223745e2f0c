// Stand-in for the absent core library: a parameter editor whose value is text.
package ro.sync.exml.xmlrefactory.ui.editor;

/**
 * Text editor of a parameter.
 */
public interface TextValueEditor extends ParameterEditor {
  /** @return The text. */
  String getTextValue();

  /** @return The value. */
  Object getValue();
}
