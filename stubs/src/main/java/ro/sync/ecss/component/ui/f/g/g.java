// Stand-in for the absent core library: a reference target inside the visual editor (obfuscated core type).
package ro.sync.ecss.component.ui.f.g;

/**
 * A target in the visual editor.
 */
public class g extends ro.sync.exml.editor.xmleditor.j.d {
  /**
   * @param systemId the document.
   * @param id the ID.
   * @param offset the offset.
   */
  public g(String systemId, String id, int offset) {
    super(systemId, id, offset);
  }
}
