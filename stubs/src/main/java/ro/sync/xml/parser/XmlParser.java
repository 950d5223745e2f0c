// Stand-in for the absent core library: xml parser.
package ro.sync.xml.parser;

/**
 * Xml parser.
 */
public class XmlParser {
}
