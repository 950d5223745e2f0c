// Stand-in for the absent core library: an item shown in a schema diagram.
package ro.sync.exml.schemadiagram.abstracts;

/**
 * An item shown in a schema diagram, standing for a model object.
 *
 * @param <T> The type of the model objects.
 */
public interface DiagramItem<T> {

  /**
   * @return The model object.
   */
  T getModel();
}
