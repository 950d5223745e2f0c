// Stand-in for the absent core library: the completion context of an NVDL script.
package ro.sync.contentcompletion.xml.nvdl;

import java.net.URL;

import ro.sync.contentcompletion.xml.LoadableCompletionContext;

/**
 * An NVDL script: no served library reads it, so it offers no root elements; the root is typed
 * by the user.
 */
public class NvdlCompletionContext extends LoadableCompletionContext {
  /** The script read last. */
  private URL script;

  @Override
  public void loadSchema(URL url) {
    script = url;
    loadException = null;
  }
}
