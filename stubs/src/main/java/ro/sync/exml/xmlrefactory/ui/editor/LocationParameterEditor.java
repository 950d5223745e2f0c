// Stand-in for the absent core library: an editor of an element or attribute location.
package ro.sync.exml.xmlrefactory.ui.editor;

/**
 * Location editor: an element location and, for attributes, an attribute name.
 */
public interface LocationParameterEditor extends ParameterEditor {
  /** @return The element location. */
  String getElementLocation();
  /** @return The attribute name. */
  String getAttributeName();
  /** @return The widget of the element location. */
  Object getElementLocationControl();
  /** @return The widget of the attribute name. */
  Object getAttributeNameControl();
}
