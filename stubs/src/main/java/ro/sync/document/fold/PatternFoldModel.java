// Stand-in for the absent core library: a fold model whose folds are delimited by begin and end patterns.
package ro.sync.document.fold;

import ro.sync.exml.editor.FoldPatternOptions;

/**
 * A fold model driven by begin/end patterns.
 */
public interface PatternFoldModel extends FoldModel {

  /**
   * @return The begin and end patterns, or <code>null</code>.
   */
  FoldPatternOptions getFoldPatternOptions();
}
