// Stand-in for the absent core library: reads and writes the namespace declarations of a schema.
package ro.sync.xsd.pagexsd.diagram.model.namespaces;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import ro.sync.emf.common.command.AbstractCommand;
import ro.sync.emf.common.command.Command;
import ro.sync.emf.edit.domain.EditingDomain;
import ro.sync.xsd.SchemaDocument;

/**
 * Reads and writes the namespace declarations (xmlns attributes) of the xs:schema element.
 */
public class NamespaceUtils {

  /**
   * The namespace of the xmlns attributes.
   */
  private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

  /**
   * @param schemaDocument The schema.
   * @return The mappings declared on its xs:schema element.
   */
  public static NamespaceModel getNamespaces(SchemaDocument schemaDocument) {
    NamespaceModel model = new NamespaceModel();
    Element schema = schemaDocument.getSchemaElement();
    if (schema != null) {
      NamedNodeMap attributes = schema.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++) {
        Attr attr = (Attr) attributes.item(i);
        String name = attr.getName();
        if ("xmlns".equals(name)) {
          model.addMapping("", attr.getValue());
        } else if (name.startsWith("xmlns:")) {
          model.addMapping(name.substring(6), attr.getValue());
        }
      }
    }
    return model;
  }

  /**
   * Replaces the namespace declarations of the xs:schema element with those of the model. With an
   * editing domain the change is a command on its command stack, so it can be undone and the
   * stack's listeners are told of it.
   *
   * @param domain The editing domain, may be null.
   * @param schemaDocument The schema.
   * @param model The mappings.
   */
  public static void applyNamespaces(EditingDomain domain, final SchemaDocument schemaDocument, final NamespaceModel model) {
    if (schemaDocument.getSchemaElement() == null) {
      return;
    }
    final NamespaceModel old = getNamespaces(schemaDocument);
    Command command = new AbstractCommand() {
      @Override
      public void execute() {
        setNamespaces(schemaDocument.getSchemaElement(), model);
      }

      @Override
      public void undo() {
        setNamespaces(schemaDocument.getSchemaElement(), old);
      }
    };
    if (domain != null) {
      domain.getCommandStack().execute(command);
    } else {
      command.execute();
    }
  }

  /**
   * Replaces the namespace declarations of an xs:schema element.
   *
   * @param schema The xs:schema element.
   * @param model The mappings.
   */
  private static void setNamespaces(Element schema, NamespaceModel model) {
    NamedNodeMap attributes = schema.getAttributes();
    for (int i = attributes.getLength() - 1; i >= 0; i--) {
      String name = attributes.item(i).getNodeName();
      if ("xmlns".equals(name) || name.startsWith("xmlns:")) {
        schema.removeAttributeNode((Attr) attributes.item(i));
      }
    }
    for (String[] mapping : model.getMappings()) {
      String name = mapping[0] == null || mapping[0].isEmpty() ? "xmlns" : "xmlns:" + mapping[0];
      schema.setAttributeNS(XMLNS_NS, name, mapping[1]);
    }
  }
}
