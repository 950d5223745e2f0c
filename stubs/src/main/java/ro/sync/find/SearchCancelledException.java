// Stand-in for the absent core library: a search was cancelled.
package ro.sync.find;

/**
 * A search was cancelled.
 */
public class SearchCancelledException extends Exception {
  private static final long serialVersionUID = 1L;
}
