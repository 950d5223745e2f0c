// Stand-in for the absent core library: the chooser of a new namespace prefix.
package ro.sync.exml.editor.xmleditor;

/**
 * The chooser of a new namespace prefix.
 */
public interface PrefixRenameSupport {

  String choosePrefix(String arg0, String arg1);

  int getPrefixScope();

  int getPrefixOptions();
}
