// Stand-in for the absent core library: a comment in the live tree of an XML document.
package ro.sync.outline.xml;

/**
 * A comment in the live tree of an XML document.
 */
public class CommentItem extends ro.sync.outline.TokenItem {
}
