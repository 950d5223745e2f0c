// Stand-in for the absent core library: parser creator.
package ro.sync.xml.parser;

/**
 * Parser creator.
 */
public class ParserCreator {
}
