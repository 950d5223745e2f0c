/*
 * A location in the navigation history for the schema design page: it keeps the expansion state of
 * the diagram when it was recorded and brings it back when the user navigates to it.
 */
package com.valtevik.editor.editors.xsd.diagram2;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.INavigationLocation;
import org.eclipse.ui.NavigationLocation;

/**
 * Navigation location of the design page.
 */
public class DiagramNavigationLocation extends NavigationLocation {

  /**
   * The design page.
   */
  private final XsdDesignPage page;

  /**
   * The expansion state of the diagram at this location.
   */
  private Object expansionModel;

  /**
   * @param page The design page; its current expansion state is recorded.
   */
  public DiagramNavigationLocation(XsdDesignPage page) {
    super(page.getParentEditor());
    this.page = page;
    this.expansionModel = page.getExpansionModel();
  }

  @Override
  public void saveState(IMemento memento) {
  }

  @Override
  public void restoreState(IMemento memento) {
  }

  @Override
  public void restoreLocation() {
    if (expansionModel != null) {
      page.restoreExpansionModel(expansionModel);
    }
  }

  @Override
  public boolean mergeInto(INavigationLocation currentLocation) {
    // Locations of the same page are one: the newer state replaces the older.
    if (currentLocation instanceof DiagramNavigationLocation
        && ((DiagramNavigationLocation) currentLocation).page == page) {
      ((DiagramNavigationLocation) currentLocation).expansionModel = expansionModel;
      return true;
    }
    return false;
  }

  @Override
  public void update() {
    expansionModel = page.getExpansionModel();
  }
}
