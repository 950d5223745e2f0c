// Stand-in for the absent core library: keeps the filters that hide attributes from the user.
package ro.sync.ecss.component.attributes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;

/**
 * The attribute display filters.
 */
public class AttributesDisplayManager {
  /** The filters. */
  private final List<AuthorAttributesDisplayFilter> filters = new CopyOnWriteArrayList<>();

  /** @param filter a filter to add. */
  public void addAuthorAttributesDisplayFilter(AuthorAttributesDisplayFilter filter) {
    filters.add(filter);
  }

  /** @param filter a filter to remove. */
  public void removeAuthorAttributesDisplayFilter(AuthorAttributesDisplayFilter filter) {
    filters.remove(filter);
  }

  /** @return the filters. */
  public List<AuthorAttributesDisplayFilter> getFilters() {
    return filters;
  }
}
