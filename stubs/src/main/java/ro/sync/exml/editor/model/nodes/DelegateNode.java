// Stand-in for the absent core library: a node that delegates to another node.
package ro.sync.exml.editor.model.nodes;

import org.w3c.dom.Node;

public interface DelegateNode extends Node {

  Node getDelegateNode();
}
