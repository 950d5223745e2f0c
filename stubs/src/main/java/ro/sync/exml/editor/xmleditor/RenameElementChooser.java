// Stand-in for the absent core library: the chooser of a new element name.
package ro.sync.exml.editor.xmleditor;

/**
 * The chooser of a new element name.
 */
public interface RenameElementChooser {

  String chooseName(String arg0, java.util.Set arg1, boolean arg2);

  Object getRenameOptions();
}
