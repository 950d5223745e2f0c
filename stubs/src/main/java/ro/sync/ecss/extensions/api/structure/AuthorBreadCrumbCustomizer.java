// Stand-in for the absent core library: a framework's customizer of the breadcrumb bar.
package ro.sync.ecss.extensions.api.structure;

import ro.sync.ecss.extensions.api.AuthorAccess;

/**
 * Customizes the breadcrumb.
 */
public abstract class AuthorBreadCrumbCustomizer {
  /** @param info the rendering to change. */
  public abstract void customizeRenderingInformation(RenderingInformation info);

  /**
   * @param popUp the popup menu (a JFace menu manager here).
   * @param authorAccess the access.
   */
  public void customizePopUpMenu(Object popUp, AuthorAccess authorAccess) {
  }
}
