// Stand-in for the absent core library: the base of the values offered in a refactoring combo.
package ro.sync.exml.xmlrefactory.ui.editor.nodes;

/**
 * A value offered in a refactoring combo.
 */
public abstract class ValueNode {
}
