// Stand-in for the absent core library: told of the selection changes of a schema diagram.
package ro.sync.exml.schemadiagram.abstracts;

import java.util.List;

/**
 * Told of the selection changes of a schema diagram.
 *
 * @param <T> The type of the model objects.
 */
public interface SchemaSelectionListener<T> {

  /**
   * @param oldSelectedItems The items selected before.
   * @param oldVisualizedItem The item shown before.
   * @param selectedItems The items selected now.
   * @param visualizedItem The item shown now.
   */
  void onSchemaSelectionChanged(List<DiagramItem<T>> oldSelectedItems, DiagramItem<T> oldVisualizedItem,
      List<DiagramItem<T>> selectedItems, DiagramItem<T> visualizedItem);
}
