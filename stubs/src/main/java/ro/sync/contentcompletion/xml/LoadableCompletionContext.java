// Stand-in for the absent core library: a completion context that loads its schema from a URL.
package ro.sync.contentcompletion.xml;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A completion context that loads its schema from a URL and then offers the schema's root
 * elements. A failed load is kept as the load exception.
 */
public abstract class LoadableCompletionContext extends CompletionContext {
  /** The root elements of the loaded schema. */
  protected List<CIElement> elements = new ArrayList<CIElement>();
  /** The error of the last load, <code>null</code> for none. */
  protected Exception loadException;

  /**
   * Loads the schema.
   *
   * @param url The schema.
   */
  public abstract void loadSchema(URL url);

  /** @return The root elements of the loaded schema. */
  @Override
  public List<CIElement> getElements(boolean addOptional, boolean addFirstChoice) {
    return new ArrayList<CIElement>(elements);
  }

  /** @return The error of the last load, <code>null</code> for none. */
  @Override
  public Exception getLoadException() {
    return loadException;
  }
}
