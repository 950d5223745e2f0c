// Stand-in for the absent core library: a list that can be stored in the options.
package ro.sync.options;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that can be stored in the options.
 *
 * @param <T> The type of the elements.
 */
public class SerializableList<T> extends ArrayList<T> {

  /**
   * Creates an empty list.
   */
  public SerializableList() {
    super();
  }

  /**
   * Creates a list with the given elements.
   *
   * @param elements The elements.
   */
  public SerializableList(Collection<? extends T> elements) {
    super(elements);
  }
}
