// Stand-in for the absent core library: told of matches found by a find/replace operation.
package ro.sync.find;

import ro.sync.document.DocumentPositionedInfo;

/**
 * Told of the matches of a find/replace operation.
 */
public interface FindReplaceListener {
  /**
   * @param startHotspotIndex index of the hotspot.
   * @param searchPos the position of the match.
   */
  void matchFound(int startHotspotIndex, DocumentPositionedInfo searchPos);

  /** @param totalMatches number of matches. */
  void totalMatchesFound(int totalMatches);
}
