// Stand-in for the absent core library: a token of the live tree that is a tag (start, end or empty).
package ro.sync.outline.xml;

/**
 * A token of the live tree that is a tag: start, end or empty.
 */
public class TagTokenItem extends XMLTokenItem {
}
