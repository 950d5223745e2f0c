// Stand-in for the absent core library: the viewport that lays out the views of a schema diagram.
package ro.sync.exml.schemadiagram.abstracts;

import java.util.ArrayList;
import java.util.List;
import ro.sync.emf.common.notify.impl.AdapterFactoryImpl;

public abstract class AbstractSchemaViewport {

  /** A saved state of the views of the viewport. */
  public static class ViewState {
  }

  /** The selected views of the viewport; selection listeners are kept and told. */
  public static class SelectionModel {

    private final List<Object> selectedViews = new ArrayList<>();

    private final List<Object> listeners = new ArrayList<>();

    public List<Object> getSelectedViews() {
      return selectedViews;
    }

    public void addSelectionListener(Object listener) {
      listeners.add(listener);
    }

    public void removeSelectionListener(Object listener) {
      listeners.remove(listener);
    }

    public Object getLeadSelection() {
      return selectedViews.isEmpty() ? null : selectedViews.get(selectedViews.size() - 1);
    }

    public void clearSelection() {
      selectedViews.clear();
    }

    public List<Object> getSelectionListeners() {
      return listeners;
    }
  }

  private final SelectionModel selectionModel = new SelectionModel();

  private boolean centerRootViewOnScreen = true;

  private double scaleFactor = 1.0;

  private int rootViewPadding = 10;

  public SelectionModel getSelectionModel() {
    return selectionModel;
  }

  public Object getSelectedView() {
    List<Object> selected = selectionModel.getSelectedViews();
    return selected.isEmpty() ? null : selected.get(0);
  }

  public List getSelectedPaths() {
    return new ArrayList<>();
  }

  public void setCenterRootViewOnScreen(boolean center) {
    this.centerRootViewOnScreen = center;
  }

  public boolean isCenterRootViewOnScreen() {
    return centerRootViewOnScreen;
  }

  public double getScaleFactor() {
    return scaleFactor;
  }

  public void setScaleFactor(double scaleFactor) {
    this.scaleFactor = scaleFactor;
  }

  public int getRootViewPadding() {
    return rootViewPadding;
  }

  public void reloadToState(ViewState state, AdapterFactoryImpl adapterFactoryImpl) {
  }
}
