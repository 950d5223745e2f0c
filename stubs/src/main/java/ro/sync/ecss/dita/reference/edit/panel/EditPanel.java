// Stand-in for the absent core library: a tab of the DITA reference editor.
package ro.sync.ecss.dita.reference.edit.panel;

import org.eclipse.swt.widgets.TabItem;

import ro.sync.ecss.dita.reference.edit.panel.PanelActions.ActionType;

/**
 * A tab panel of the reference editor.
 */
public interface EditPanel {
  /** @param tabItem the tab item. */
  void setTabItem(TabItem tabItem);

  /** @return the tab item. */
  TabItem getTabItem();

  /**
   * @param attrName attribute name.
   * @param attrValue attribute value.
   * @param applyAttribute apply it.
   */
  void setAttributeValue(String attrName, String attrValue, boolean applyAttribute);

  /** @param broadcastedAction the action. */
  void performAction(ActionType broadcastedAction);

  /** Called when the tab becomes active. */
  void onActivated();

  /** @return true if the panel has content. */
  boolean hasContent();

  /** @return true if the panel applies to the selection. */
  boolean isApplicable();

  /**
   * @param selectionAvailable there is a selection.
   * @param selectionSpansText the selection spans text.
   * @return true if the panel is shown.
   */
  boolean isVisibleFor(boolean selectionAvailable, boolean selectionSpansText);

  /** @return the tab name. */
  String getTabName();
}
