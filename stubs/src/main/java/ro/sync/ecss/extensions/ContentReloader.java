// Stand-in for the absent core library: reloads the content of the visual editor from a reader.
package ro.sync.ecss.extensions;

import java.io.Reader;

/**
 * Reloads content.
 */
public interface ContentReloader {
  /**
   * @param reader the new content.
   * @param keepSelection keep the caret and selection.
   */
  void reloadContent(Reader reader, boolean keepSelection);
}
