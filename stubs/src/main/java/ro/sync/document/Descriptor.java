// Stand-in for the absent core library: describes an edited content to the core (its location, content type and a reader of its text).
package ro.sync.document;

import java.net.URL;

import ro.sync.basic.io.NonCloseableReader;

/**
 * Describes an edited content.
 */
public interface Descriptor {

  /**
   * @return The location of the content, or <code>null</code>.
   */
  URL getEditorLocation();

  /**
   * @return The content type, such as "text/xml".
   */
  String getContentType();

  /**
   * @return A reader of the current text.
   */
  NonCloseableReader createReader();
}
