// Stand-in for the absent core library: orders URLs by their external form.
package ro.sync.exml.masterfiles;

import java.net.URL;
import java.util.Comparator;

/**
 * Orders URLs by their external form.
 */
public class URLComparator implements Comparator<URL> {
  @Override
  public int compare(URL o1, URL o2) {
    return o1.toExternalForm().compareTo(o2.toExternalForm());
  }
}
