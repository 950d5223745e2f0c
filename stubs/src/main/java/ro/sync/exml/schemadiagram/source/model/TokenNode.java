// Stand-in for the absent core library: a node of a diagram source document made from a token of the text.
package ro.sync.exml.schemadiagram.source.model;

import org.w3c.dom.Node;
import ro.sync.outline.ITokenItem;

public interface TokenNode extends Node {

  ITokenItem getTokenItem();
}
