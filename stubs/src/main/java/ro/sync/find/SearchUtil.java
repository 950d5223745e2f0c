// Stand-in for the absent core library: turns files and URLs into search entries.
package ro.sync.find;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

/**
 * Turns files and URLs into search entries.
 */
public class SearchUtil {
  /**
   * @param files Files.
   * @return Their search entries.
   */
  public static Iterator<SearchEntry> toFileSearchIterator(Iterator<?> files) {
    return new Iterator<SearchEntry>() {
      @Override
      public boolean hasNext() {
        return files.hasNext();
      }

      @Override
      public SearchEntry next() {
        try {
          return new SearchEntry(((File) files.next()).toURI().toURL());
        } catch (MalformedURLException e) {
          throw new IllegalStateException(e);
        }
      }
    };
  }

  /**
   * @param urls URLs.
   * @return Their search entries.
   */
  public static Iterator<SearchEntry> toUrlSearchIterator(Iterator<?> urls) {
    return new Iterator<SearchEntry>() {
      @Override
      public boolean hasNext() {
        return urls.hasNext();
      }

      @Override
      public SearchEntry next() {
        return new SearchEntry((URL) urls.next());
      }
    };
  }
}
