// Stand-in for the absent core library: the base of the collectors of the components of an editor.
package ro.sync.componentscollector;

import ro.sync.ui.treetable.model.TreeTableModel;

/**
 * The base of the collectors of the components of an editor's document.
 */
public abstract class AbstractComponentsCollector {

  /**
   * Reads the components of the document into the model of a components tree.
   *
   * @param model The model of the components tree.
   */
  public abstract void collect(TreeTableModel model);
}
