// Stand-in for the absent core library: turns schema attributes into attribute name nodes.
package ro.sync.exml.xmlrefactory.ui.editor.nodes;

import java.util.ArrayList;
import java.util.List;

import ro.sync.contentcompletion.xml.CIAttribute;

/**
 * Attribute node helpers.
 */
public class AttributeNodes {
  /**
   * Adds a node for each attribute, merging the namespaces of attributes of the same local name.
   *
   * @param attributes The schema attributes.
   * @param nodes The nodes to add to.
   */
  public static void appendAttributes(List<CIAttribute> attributes, List<AttributeNameNode> nodes) {
    if (attributes == null) {
      return;
    }
    for (CIAttribute attribute : attributes) {
      String qName = attribute.getName();
      String local = qName.indexOf(':') >= 0 ? qName.substring(qName.indexOf(':') + 1) : qName;
      AttributeNameNode found = null;
      for (AttributeNameNode node : nodes) {
        if (node.getName().equals(local)) {
          found = node;
          break;
        }
      }
      if (found == null) {
        found = new AttributeNameNode(local, new ArrayList<String>());
        nodes.add(found);
      }
      String ns = attribute.getNamespace() == null ? "<NO_NAMESPACE>" : attribute.getNamespace();
      if (found.getNamespaces() != null && !found.getNamespaces().contains(ns)) {
        found.getNamespaces().add(ns);
      }
    }
  }
}
