// Stand-in for the absent core library: the settings of the schema editor for a profile.
package ro.sync.exml.editor.xsdeditor;

public class XsdEditorSettings {

  private final XsdEditorProfile profile;

  public XsdEditorSettings(XsdEditorProfile profile) {
    this.profile = profile;
  }

  public XsdEditorProfile getProfile() {
    return profile;
  }
}
