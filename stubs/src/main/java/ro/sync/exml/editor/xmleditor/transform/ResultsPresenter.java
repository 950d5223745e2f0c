// Stand-in for the absent core library: shows the results of the transformations in the result views of the host, which installs its presenter.
package ro.sync.exml.editor.xmleditor.transform;

import ro.sync.db.nxd.results.ResultSequence;
import ro.sync.exml.editor.results.iterator.ResultItem;

/**
 * Shows transformation results. The platform installs its implementation with setInstance; the
 * transformation manager calls it through getInstance.
 */
public abstract class ResultsPresenter {

  /** The installed implementation. */
  private static ResultsPresenter instance;

  /** @param presenter The implementation to use from now on. */
  public static void setInstance(ResultsPresenter presenter) {
    instance = presenter;
  }

  /** @return The installed implementation, <code>null</code> before one is installed. */
  public static ResultsPresenter getInstance() {
    return instance;
  }

  /**
   * Shows a text result.
   *
   * @param text The text.
   * @param contentType Its content type: "text/xml", or "text/plain" for text.
   * @param area The name of the result (its tab).
   */
  public abstract void showText(String text, String contentType, String area);

  /**
   * Shows a result sequence.
   *
   * @param sequence The items.
   * @param id The name of the result (its tab).
   */
  public abstract void showSequence(ResultSequence sequence, String id);

  /**
   * Shows a result item that is a map.
   *
   * @param item The item.
   * @param id The name of the result (its tab).
   */
  public abstract void showResultItem(ResultItem item, String id);
}
