// Stand-in for the absent core library: the class path of a custom class, relative to the edited document.
package ro.sync.exml.editor.persistance;

import java.net.URL;

/**
 * The class path of a custom class: its entries, resolved against the location of the edited
 * document.
 */
public class ClassPathContext extends ClasspathDescriptor {

  /**
   * @param editorLocation The location of the edited document, may be <code>null</code>.
   * @param entries The class path entries, <code>null</code> for none.
   */
  public ClassPathContext(URL editorLocation, String[] entries) {
    super(entries != null ? entries : new String[0], editorLocation);
  }
}
