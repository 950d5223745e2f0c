// Stand-in for the absent core library: bracket matcher.
package ro.sync.exml.editor;

/**
 * Bracket matcher.
 */
public class BracketMatcher {
}
