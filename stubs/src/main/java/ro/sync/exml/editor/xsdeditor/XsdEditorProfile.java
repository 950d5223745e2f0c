// Stand-in for the absent core library: the profile of the schema editor settings.
package ro.sync.exml.editor.xsdeditor;

public enum XsdEditorProfile {
  STANDARD
}
