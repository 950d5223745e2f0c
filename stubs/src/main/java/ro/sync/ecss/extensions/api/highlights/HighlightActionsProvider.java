// Stand-in for the absent core library: offers actions on a highlight, shown in its hover.
package ro.sync.ecss.extensions.api.highlights;

import java.util.List;

import ro.sync.ecss.extensions.api.AuthorAccess;

/**
 * Actions of a highlight.
 */
public interface HighlightActionsProvider {
  /** @return the icon of the expanded widget. */
  Object getExpandedWidgetIcon();

  /** @return the icon of the collapsed widget. */
  Object getCollapsedWidgetIcon();

  /** @return the tooltip of the widget. */
  String getWidgetTooltipMessage();

  /**
   * @param authorAccess the access.
   * @return the actions.
   */
  List getActions(AuthorAccess authorAccess);
}
