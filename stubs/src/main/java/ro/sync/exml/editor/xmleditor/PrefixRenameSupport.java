// Stand-in for the absent core library: the chooser of a new namespace prefix.
package ro.sync.exml.editor.xmleditor;

/**
 * The chooser of a new namespace prefix.
 */
public interface PrefixRenameSupport {

  /**
   * Called at AbstractXMLTextEditor.java:1498.
   */
  String choosePrefix(String arg0, String arg1);

  /**
   * Called at AbstractXMLTextEditor.java:1508.
   */
  int getPrefixScope();

  /**
   * Called at AbstractXMLTextEditor.java:1508.
   */
  int getPrefixOptions();
}
