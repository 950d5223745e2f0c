// Stand-in for the absent core library: a node that wraps another node.
package ro.sync.exml.editor.grammar.nodes;

import org.w3c.dom.Node;

public interface WrapperNode extends Node {

  Node getWrappedNode();
}
