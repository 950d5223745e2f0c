// Stand-in for the absent core library: the format and indent options used to serialize a model.
package ro.sync.exml.editor.format;

public class FormatOptions {

  private final Object editor;

  public FormatOptions(Object editor) {
    this.editor = editor;
  }

  public static FormatOptions forEditor(Object editor) {
    return new FormatOptions(editor);
  }

  public Object getEditor() {
    return editor;
  }

  public boolean isIndent() {
    return true;
  }
}
