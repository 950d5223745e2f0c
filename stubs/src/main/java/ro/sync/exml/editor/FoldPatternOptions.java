// Stand-in for the absent core library: the begin and end patterns of pattern folding.
package ro.sync.exml.editor;

/**
 * Begin and end fold patterns.
 */
public class FoldPatternOptions {

  /**
   * The text that begins a fold.
   */
  public String beginPattern;

  /**
   * The text that ends a fold.
   */
  public String endPattern;
}
