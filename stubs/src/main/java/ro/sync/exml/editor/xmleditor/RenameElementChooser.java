// Stand-in for the absent core library: the chooser of a new element name.
package ro.sync.exml.editor.xmleditor;

/**
 * The chooser of a new element name.
 */
public interface RenameElementChooser {

  /**
   * Called at AbstractXMLTextEditor.java:1437.
   */
  String chooseName(String arg0, java.util.Set arg1, boolean arg2);

  /**
   * Called at AbstractXMLTextEditor.java:1443.
   */
  Object getRenameOptions();
}
