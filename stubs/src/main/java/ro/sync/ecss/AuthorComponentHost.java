// Stand-in for the absent core library: the widget that hosts the visual editor's viewport.
package ro.sync.ecss;

/**
 * The widget that hosts an author viewport; the project's editor component implements it.
 */
public interface AuthorComponentHost extends DisplayPanel {
  /** @return the viewport shown by the host. */
  ro.sync.ecss.component.AuthorViewport getAuthorViewport();

  /** @return The keeper of node pointers; a new one by default. */
  default ro.sync.ecss.component.editor.NodePointersMaintainer getNodePointersMaintainer() {
    return new ro.sync.ecss.component.editor.NodePointersMaintainer();
  }
}
