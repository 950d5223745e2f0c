// Stand-in for the absent core library: xml parser.
package ro.sync.xml.parser;

/**
 * Xml parser.
 */
public class XmlParser {

  /**
   * Forgets what the parser collected (the ids of the document), so the next parse starts anew.
   */
  public void reset() {
  }
}
