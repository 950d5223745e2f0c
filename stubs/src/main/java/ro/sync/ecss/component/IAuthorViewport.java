// Stand-in for the absent core library: the visual editor's viewport as the public page API sees it.
package ro.sync.ecss.component;

/**
 * The viewport as seen by the page API.
 */
public interface IAuthorViewport {
  /** @return the selected text. */
  String getSelectedText();
}
