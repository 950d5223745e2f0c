// Stand-in for the absent core library: maps offsets of the accumulated output to the output pieces.
package ro.sync.debugger.engine.backmapping;

import java.util.Map;
import java.util.TreeMap;

import ro.sync.debugger.result.BackMappingResult;

/**
 * The output pieces by the offset where each starts.
 */
public class BackMapping {
  private final TreeMap<Integer, BackMappingResult> results = new TreeMap<>();

  /**
   * @param offset The offset where the piece starts.
   * @param result The piece.
   */
  public void addResult(int offset, BackMappingResult result) {
    results.put(offset, result);
  }

  /**
   * @param offset An offset.
   * @return The piece that holds the offset: the last one starting at or before it, or null.
   */
  public BackMappingResult getResultAt(int offset) {
    Map.Entry<Integer, BackMappingResult> entry = results.floorEntry(offset);
    return entry == null ? null : entry.getValue();
  }

  /** Forgets all pieces. */
  public void clear() {
    results.clear();
  }
}
