// Stand-in for the absent core library: a completion context that hands every call to the one it wraps.
package ro.sync.contentcompletion.xml;

import java.net.URL;
import java.util.List;

/**
 * A completion context that hands every call to the one it wraps.
 */
public class CompletionContextWrapper extends LoadableCompletionContext {
  /** The wrapped context. */
  private final CompletionContext wrapped;

  /** @param wrapped The wrapped context. */
  public CompletionContextWrapper(CompletionContext wrapped) {
    this.wrapped = wrapped;
  }

  /** Loads the schema in the wrapped context, when it loads schemas. */
  @Override
  public void loadSchema(URL url) {
    if (wrapped instanceof LoadableCompletionContext) {
      ((LoadableCompletionContext) wrapped).loadSchema(url);
    }
  }

  @Override
  public List<CIElement> getElements(boolean addOptional, boolean addFirstChoice) {
    return wrapped.getElements(addOptional, addFirstChoice);
  }

  @Override
  public Exception getLoadException() {
    return wrapped.getLoadException();
  }
}
