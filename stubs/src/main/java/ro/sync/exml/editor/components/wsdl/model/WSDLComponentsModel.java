// Stand-in for the absent core library: the model of the components of a WSDL document.
package ro.sync.exml.editor.components.wsdl.model;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.xml.sax.InputSource;

import ro.sync.exml.editor.validation.state.ValidationStateManager;
import ro.sync.ui.treetable.model.TreeTableModel;
import ro.sync.ui.treetable.model.components.ComponentNode;

/**
 * The model of the components of a WSDL document, read with WSDL4J: under the root its messages
 * (with their parts), port types (with their operations), bindings (with their operations) and
 * services (with their ports), each kind sorted by name.
 */
public class WSDLComponentsModel extends DefaultTreeModel implements TreeTableModel {

  /**
   * The validation states of the components.
   */
  private final ValidationStateManager validationStateManager;

  /**
   * Constructor.
   *
   * @param validationStateManager The validation states of the components, may be null.
   */
  public WSDLComponentsModel(ValidationStateManager validationStateManager) {
    super(new DefaultMutableTreeNode());
    this.validationStateManager = validationStateManager;
  }

  /**
   * Reads the components of a WSDL document (its imports are not followed) in place of those
   * shown.
   *
   * @param systemId The system ID of the document.
   * @param content The document.
   * @throws WSDLException When the document is not WSDL or not well-formed.
   */
  @SuppressWarnings("unchecked")
  public void load(String systemId, Reader content) throws WSDLException {
    WSDLReader reader = WSDLFactory.newInstance("com.ibm.wsdl.factory.WSDLFactoryImpl",
        WSDLComponentsModel.class.getClassLoader()).newWSDLReader();
    reader.setFeature("javax.wsdl.verbose", false);
    reader.setFeature("javax.wsdl.importDocuments", false);
    Definition definition = reader.readWSDL(systemId, new InputSource(content));
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    for (Object component : sorted(definition.getMessages())) {
      Message message = (Message) component;
      WSDLNode node = add(root, message.getQName(), "message", message);
      for (Part part : (List<Part>) message.getOrderedParts(null)) {
        add(node, new QName(part.getName()), "part", part);
      }
    }
    for (Object component : sorted(definition.getPortTypes())) {
      PortType portType = (PortType) component;
      WSDLNode node = add(root, portType.getQName(), "portType", portType);
      for (Operation operation : (List<Operation>) portType.getOperations()) {
        add(node, new QName(operation.getName()), "operation", operation);
      }
    }
    for (Object component : sorted(definition.getBindings())) {
      Binding binding = (Binding) component;
      WSDLNode node = add(root, binding.getQName(), "binding", binding);
      for (BindingOperation operation : (List<BindingOperation>) binding.getBindingOperations()) {
        add(node, new QName(operation.getName()), "operation", operation);
      }
    }
    for (Object component : sorted(definition.getServices())) {
      Service service = (Service) component;
      WSDLNode node = add(root, service.getQName(), "service", service);
      for (Object port : sorted(service.getPorts())) {
        add(node, new QName(((Port) port).getName()), "port", port);
      }
    }
    setRoot(root);
  }

  /**
   * @return The components of a WSDL4J map, sorted by their keys (names).
   */
  private static List<Object> sorted(Map<?, ?> components) {
    List<Map.Entry<?, ?>> entries = new ArrayList<Map.Entry<?, ?>>(components.entrySet());
    entries.sort((a, b) -> String.valueOf(a.getKey()).compareTo(String.valueOf(b.getKey())));
    List<Object> result = new ArrayList<Object>();
    for (Map.Entry<?, ?> entry : entries) {
      result.add(entry.getValue());
    }
    return result;
  }

  /**
   * Adds a component node under a parent.
   */
  private static WSDLNode add(DefaultMutableTreeNode parent, QName name, String kind, Object component) {
    WSDLNode node = new WSDLNode(name.getLocalPart(), kind, component);
    parent.add(node);
    return node;
  }

  /**
   * A component of the WSDL document; it shows its name and its kind.
   */
  private static class WSDLNode extends DefaultMutableTreeNode implements ComponentNode {

    /**
     * The WSDL4J component.
     */
    private final Object component;

    /**
     * @param name The name.
     * @param kind The kind of component: message, portType, binding, service, operation, port or
     * part.
     * @param component The WSDL4J component.
     */
    WSDLNode(String name, String kind, Object component) {
      super(name + " (" + kind + ")");
      this.component = component;
    }

    @Override
    public Object getComponent() {
      return component;
    }

    @Override
    public Object getProperty(String key) {
      return null;
    }
  }
}
