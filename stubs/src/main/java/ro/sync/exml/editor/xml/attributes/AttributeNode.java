// Stand-in for the absent core library: an attribute listed in an attribute panel.
package ro.sync.exml.editor.xml.attributes;

/**
 * An attribute listed in an attribute panel.
 */
public interface AttributeNode {

  /**
   * @return The name.
   */
  String getName();

  /**
   * @return The value.
   */
  String getValue();
}
