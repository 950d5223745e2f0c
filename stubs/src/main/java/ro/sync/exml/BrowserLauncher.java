// Stand-in for the absent core library: opener of links in a web browser.
package ro.sync.exml;

public interface BrowserLauncher {
  boolean openInBrowser(String urlString) throws Exception;
}
