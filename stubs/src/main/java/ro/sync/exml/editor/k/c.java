// Stand-in for the absent core library: builds the validation information of an editor (obfuscated core type).
package ro.sync.exml.editor.k;

/**
 * Validation information builder.
 */
public class c {
  /**
   * @param editor the editor (the project's multi-page editor).
   * @return its validation information.
   */
  public static d b(Object editor) {
    return new d(editor == null ? null : String.valueOf(editor));
  }
}
