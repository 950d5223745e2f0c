// Stand-in for the absent core library: filters the content completion proposals of the visual editor.
package ro.sync.ecss.component.ui.context;

import java.util.Collection;

/**
 * Filters content completion proposals.
 */
public interface ContextItemsFilter {
  /**
   * @param proposals the proposals, changed in place.
   * @param offset the offset.
   */
  void filterCCItems(Collection proposals, int offset);
}
