// Stand-in for the absent core library: told of the progress and hits of a search.
package ro.sync.find;

import java.net.URL;

import ro.sync.document.DocumentPositionedInfo;

/**
 * Told of the progress and hits of a search; it may cancel the search by throwing.
 */
public interface SearchListener {
  /** @param result A hit. */
  void onSearchResult(SearchResult result) throws SearchCancelledException;

  /** @param url The file whose search starts. */
  void onFileStart(URL url);

  /** @param url The file whose search ended. */
  void onFileEnd(URL url);

  /** @param entry The entry about to be searched. */
  void onEntry(SearchEntry entry) throws SearchCancelledException;

  /** @param info A problem found while reading an entry. */
  void onEntryResult(DocumentPositionedInfo info) throws SearchCancelledException;

  /** Called between steps, so the listener can cancel. */
  void onCheck() throws SearchCancelledException;
}
