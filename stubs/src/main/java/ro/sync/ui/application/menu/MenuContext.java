// Stand-in for the absent core library: the context a menu belongs to.
package ro.sync.ui.application.menu;

/**
 * Menu contexts.
 */
public enum MenuContext {
  /** Menus about tables. */
  TABLE
}
