// Stand-in for the absent core library: an element (start or empty tag) in the live tree of an XML document.
package ro.sync.outline.xml;

/**
 * An element in the live tree of an XML document.
 */
public class ElementItem extends ElementTokenItem {
}
