// Stand-in for the absent core library: spell checks the resources an iterator gives.
package ro.sync.azcheck.ui.spell;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.regex.Pattern;

import ro.sync.find.SearchCancelledException;
import ro.sync.find.SearchEntry;
import ro.sync.find.SearchListener;
import ro.sync.find.SearchReport;

/**
 * Goes through the resources an iterator gives (search entries, files or URLs) whose names match
 * the filter, telling the listener. No dictionary is installed here, so no word is reported.
 */
public class IteratorSpellChecker {
  /**
   * @param iterator The resources.
   * @param fileFilter Comma or semicolon separated name patterns (* and ?), empty for all.
   * @param listener Told of the progress.
   * @return The counts.
   * @throws SearchCancelledException When the listener cancels.
   */
  public SearchReport checkIterator(Iterator<?> iterator, String fileFilter, SearchListener listener)
      throws SearchCancelledException {
    int scanned = 0;
    while (iterator.hasNext()) {
      listener.onCheck();
      Object next = iterator.next();
      URL url;
      try {
        url = next instanceof SearchEntry ? ((SearchEntry) next).getURL()
            : next instanceof File ? ((File) next).toURI().toURL() : (URL) next;
      } catch (MalformedURLException e) {
        continue;
      }
      if (url != null && matches(url, fileFilter)) {
        SearchEntry entry = new SearchEntry(url);
        listener.onEntry(entry);
        listener.onFileStart(url);
        scanned++;
        listener.onFileEnd(url);
      }
    }
    return new SearchReport(scanned, 0);
  }

  /**
   * @param url A resource.
   * @param fileFilter Comma or semicolon separated name patterns, empty for all.
   * @return <code>true</code> if the name of the resource matches one of the patterns.
   */
  static boolean matches(URL url, String fileFilter) {
    if (fileFilter == null || fileFilter.trim().isEmpty()) {
      return true;
    }
    String path = url.getPath();
    String name = path.substring(path.lastIndexOf('/') + 1);
    for (String pattern : fileFilter.split("[,;]")) {
      String p = pattern.trim();
      if (!p.isEmpty()) {
        String regex = Pattern.quote(p).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
        if (name.matches(regex)) {
          return true;
        }
      }
    }
    return false;
  }
}
