// Stand-in for the absent core library: makes the search info of a node of the schema components tree.
package ro.sync.xsd.pagexsd.view.tree.nodes;

import ro.sync.exml.editor.search.SearchInfo;
import ro.sync.ui.treetable.model.elements.TreeTableElement;
import ro.sync.xsd.ElementDeclaration;
import ro.sync.xsd.SchemaComponent;

/**
 * Makes the search info of a node of the schema components tree.
 */
public class SearchInfoFactory {

  /**
   * @param element A node, may be null.
   * @return What a search for its component looks for, null when it has no named component.
   */
  public static SearchInfo createSearchInfo(TreeTableElement element) {
    if (element instanceof SchemaComponentNode) {
      SchemaComponent component = ((SchemaComponentNode) element).getComponent();
      if (component instanceof ElementDeclaration) {
        return new SearchInfo(((ElementDeclaration) component).getDeclaredName(), component.getTargetNamespace());
      }
    }
    return null;
  }
}
