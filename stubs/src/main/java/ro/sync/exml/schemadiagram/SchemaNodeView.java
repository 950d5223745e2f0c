// Stand-in for the absent core library: the view of a schema DOM node in a schema diagram.
package ro.sync.exml.schemadiagram;

import org.w3c.dom.Node;
import ro.sync.exml.schemadiagram.abstracts.DiagramView;

public class SchemaNodeView extends DiagramView<Node> {

  public SchemaNodeView(Node node) {
    super(node);
  }
}
