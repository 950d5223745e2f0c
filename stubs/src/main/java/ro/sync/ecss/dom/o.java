// Stand-in for the absent core library: a node of the visual editor's document model (obfuscated core type).
package ro.sync.ecss.dom;

/**
 * A document node.
 */
public class o {
}
