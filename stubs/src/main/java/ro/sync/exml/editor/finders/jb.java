// Stand-in for the absent core library: the kinds of reference searches (obfuscated core type).
package ro.sync.exml.editor.finders;

/**
 * Reference search kinds.
 */
public class jb {
  /**
   * The search mode.
   */
  public enum _b {
    /** The primary mode: references to the element at the caret. */
    k,
    /** Occurrences in the document only. */
    l
  }

  /**
   * The reference type searched.
   */
  public enum _c {
    /** ID references. */
    ID,
    /** Key references. */
    KEY
  }

  /**
   * The finder that searches.
   */
  public enum _d {
    /** Plain XML references. */
    XML,
    /** DITA references. */
    DITA
  }
}
