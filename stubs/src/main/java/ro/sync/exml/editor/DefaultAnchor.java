// Stand-in for the absent core library: default anchor.
package ro.sync.exml.editor;

/**
 * Default anchor.
 */
public class DefaultAnchor {
}
