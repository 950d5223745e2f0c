// Stand-in for the absent core library: a set that does not keep its elements alive.
package ro.sync.basic.util;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A set that does not keep its elements alive; elements are compared by equals.
 *
 * @param <E> The type of the elements.
 */
public class WeakHashSet<E> extends AbstractSet<E> {

  /**
   * The elements, kept as weak keys.
   */
  private final Set<E> elements = Collections.newSetFromMap(new WeakHashMap<E, Boolean>());

  @Override
  public boolean add(E e) {
    return elements.add(e);
  }

  @Override
  public boolean remove(Object o) {
    return elements.remove(o);
  }

  @Override
  public Iterator<E> iterator() {
    return elements.iterator();
  }

  @Override
  public int size() {
    return elements.size();
  }
}
