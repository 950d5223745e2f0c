// Stand-in for the absent core library: a token of the live tree of a text page (an element, comment, ...).
package ro.sync.outline;

/**
 * A token of the live tree.
 */
public class TokenItem extends ITokenItem {
}
