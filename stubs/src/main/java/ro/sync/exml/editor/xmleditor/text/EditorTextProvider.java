// Stand-in for the absent core library: gives the text of an editor around a location.
package ro.sync.exml.editor.xmleditor.text;

public abstract class EditorTextProvider {

  private final Object editor;

  public EditorTextProvider(Object editor) {
    this.editor = editor;
  }

  public Object getEditor() {
    return editor;
  }

  public abstract String getTextAt(int column);
}
