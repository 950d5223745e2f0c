// Stand-in for the absent core library: the node from which DITA key references are resolved.
package ro.sync.ecss.dita.reference.keyref.context;

/**
 * Context node for key references.
 */
public interface KeyrefContextNode {
}
