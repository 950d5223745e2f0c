// Stand-in for the absent core library: something that knows its menu location.
package ro.sync.ui.application.action;

/**
 * Provides the menu location of an action or menu item.
 */
public interface MenuUILocationProvider {
  /** @return the location, or null. */
  MenuUILocation getMenuUILocation();
}
