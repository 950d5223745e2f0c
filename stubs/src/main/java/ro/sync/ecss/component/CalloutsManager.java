// Stand-in for the absent core library: the callouts (review balloons) of the visual editor.
package ro.sync.ecss.component;

import ro.sync.ecss.extensions.api.AuthorReferenceResolver;

/**
 * The callouts of the visual editor.
 */
public class CalloutsManager {
  /** The error handler. */
  private final Object errorHandler;
  /** The editing context. */
  private final Object editingContext;
  /** Callouts are shown. */
  private boolean enabled = true;
  /** The reference resolver. */
  private AuthorReferenceResolver referenceResolver;

  /**
   * @param errorHandler The error handler.
   * @param editingContext The editing context.
   */
  public CalloutsManager(Object errorHandler, Object editingContext) {
    this.errorHandler = errorHandler;
    this.editingContext = editingContext;
  }

  /** @param enabled Callouts are shown. */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** @return Callouts are shown. */
  public boolean isEnabled() {
    return enabled;
  }

  /** Drops the callouts. */
  public void clear() {
    // No callouts are kept by the stand-in.
  }

  /** @param resolver The reference resolver. */
  public void setReferenceResolver(AuthorReferenceResolver resolver) {
    this.referenceResolver = resolver;
  }

  /** @return The reference resolver. */
  public AuthorReferenceResolver getReferenceResolver() {
    return referenceResolver;
  }

  /** @return The error handler. */
  public Object getErrorHandler() {
    return errorHandler;
  }

  /** @return The editing context. */
  public Object getEditingContext() {
    return editingContext;
  }
}
