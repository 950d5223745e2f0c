// Stand-in for the absent core library: the completion context of a RELAX NG compact schema.
package ro.sync.contentcompletion.xml.relaxng;

import java.net.URL;

import ro.sync.contentcompletion.xml.LoadableCompletionContext;

/**
 * A RELAX NG compact schema: no served library reads the compact syntax, so it offers no root
 * elements; the root is typed by the user.
 */
public class RncCompletionContext extends LoadableCompletionContext {
  /** The schema read last. */
  private URL schema;

  @Override
  public void loadSchema(URL url) {
    schema = url;
    loadException = null;
  }
}
