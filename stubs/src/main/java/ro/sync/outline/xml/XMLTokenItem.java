// Stand-in for the absent core library: a token item of the XML outline.
package ro.sync.outline.xml;

/**
 * A token item of the XML outline.
 */
public class XMLTokenItem extends ro.sync.outline.MatchedTokenItem {}
