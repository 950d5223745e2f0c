// Stand-in for the absent core library: makes a name unique among the names of a list.
package ro.sync.util;

import java.util.List;

public class NameUniquifier {
  public interface RenderStringFunction<T> {
    String render(T object);
  }

  /** Appends " (2)", " (3)" and so on until no element renders to the name. */
  public static <T> String makeUnique(String name, List<T> existing, RenderStringFunction<T> renderer) {
    java.util.Set<String> names = new java.util.HashSet<String>();
    for (T t : existing) {
      names.add(renderer.render(t));
    }
    String candidate = name;
    int i = 2;
    while (names.contains(candidate)) {
      candidate = name + " (" + i++ + ")";
    }
    return candidate;
  }
}
