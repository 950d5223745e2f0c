// Stand-in for the absent core library: an element token item of the XML outline.
package ro.sync.outline.xml;

/**
 * An element token item of the XML outline.
 */
public class ElementTokenItem extends TagTokenItem {
}
