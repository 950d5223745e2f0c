// Stand-in for the absent core library: a row of the Author attributes table, bound to its element.
package ro.sync.ecss.component.ui.context.attributes;

import java.util.ArrayList;
import java.util.List;

import ro.sync.contentcompletion.xml.CIValue;
import ro.sync.ecss.component.EcssComponent;
import ro.sync.ecss.contentcompletion.CCManager;
import ro.sync.ecss.controller.AuthorController;
import ro.sync.ecss.dom.ElementNode;
import ro.sync.ecss.extensions.api.AuthorAttributesController;
import ro.sync.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.sync.ecss.extensions.api.node.AttrValue;
import ro.sync.exml.editor.attributes.table.AttributeItem;

/**
 * An attribute of an Author element, shown as a table row; edits go to the element.
 */
public class AuthorAttributeItem extends AttributeItem {

  /** The element. */
  private final ElementNode element;
  /** true when the schema declares the attribute; the stand-in reads no schema. */
  private boolean declared;
  /** true while the row is being edited. */
  private boolean editing;

  /**
   * @param element The element.
   * @param name The qualified name.
   * @param value The value written, null when not specified.
   * @param defaultValue The default value, null when none.
   */
  public AuthorAttributeItem(ElementNode element, String name, String value, String defaultValue) {
    super(name, value, defaultValue);
    this.element = element;
  }

  /**
   * @param element The element.
   * @param ccManager The content completion manager, may be null.
   * @param filter Hides attributes, may be null.
   * @param displayOptions The display options, may be null.
   * @return The rows of the attributes set on the element that the filter does not hide.
   */
  public static List createItems(ElementNode element, CCManager ccManager,
      AuthorAttributesDisplayFilter filter, Object displayOptions) {
    List<AuthorAttributeItem> items = new ArrayList<AuthorAttributeItem>();
    for (String name : element.getAttributeNames()) {
      if (filter == null || !filter.shouldFilterOut(name, element, null)) {
        AttrValue v = element.getAttribute(name);
        items.add(new AuthorAttributeItem(element, name, v != null ? v.getValue() : null, null));
      }
    }
    return items;
  }

  /**
   * @param ccManager The content completion manager, may be null.
   * @param item The row.
   * @param typed The text typed so far, may be null.
   * @return The values the schema proposes; the stand-in reads no schema, so none.
   */
  public static List<CIValue> getPossibleValues(CCManager ccManager, AuthorAttributeItem item,
      String typed) {
    return new ArrayList<CIValue>();
  }

  /** @return The element. */
  public ElementNode getElement() {
    return element;
  }

  /** @return true when the schema declares the attribute. */
  public boolean isDeclared() {
    return declared;
  }

  /** @param editing true while the row is being edited. */
  public void setEditing(boolean editing) {
    this.editing = editing;
  }

  /** @return true while the row is being edited. */
  public boolean isEditing() {
    return editing;
  }

  /**
   * Removes the attribute from the element.
   *
   * @param controller The document controller.
   */
  public void removeValue(AuthorController controller) {
    controller.removeAttribute(getName(), element);
    value = null;
    setCurrentValue(null);
  }

  /**
   * Prepares the row for editing.
   *
   * @param component The component.
   * @param attributesController The framework's controller.
   * @param controller The document controller.
   * @return A new row to add, null when none is needed.
   */
  public AttributeItem prepareForEdit(EcssComponent component,
      AuthorAttributesController attributesController, AuthorController controller) {
    editing = true;
    return null;
  }

  /**
   * Adds the attribute to the element.
   *
   * @param component The component.
   * @param attributesController The framework's controller.
   * @param controller The document controller.
   * @param newValue The value.
   */
  public void addAttribute(EcssComponent component,
      AuthorAttributesController attributesController, AuthorController controller,
      String newValue) {
    controller.setAttribute(getName(), newValue, element);
    value = newValue;
  }

  /**
   * Sets the value on the element, through the controller of attribute edits.
   *
   * @param component The component.
   * @param attributesController The framework's controller.
   * @param newValue The value.
   */
  public void setValue(EcssComponent component, AuthorAttributesController attributesController,
      String newValue) {
    attributesController.setAttribute(getName(), newValue, element);
    value = newValue;
    setCurrentValue(null);
  }
}
