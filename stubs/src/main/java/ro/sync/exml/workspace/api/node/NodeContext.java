// Stand-in for the absent core library: the context of a node whose attributes are edited.
package ro.sync.exml.workspace.api.node;

/**
 * The context of a node whose attributes are edited.
 */
public interface NodeContext {
}
