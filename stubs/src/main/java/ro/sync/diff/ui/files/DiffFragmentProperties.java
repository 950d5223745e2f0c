// Stand-in for the absent core library: how one difference of a compare is drawn.
package ro.sync.diff.ui.files;

import java.awt.Color;

/**
 * How a difference is drawn.
 */
public class DiffFragmentProperties {
  /** The background colour. */
  public Color backgroundColor;
  /** The border colour. */
  public Color borderColor;
  /** The difference contains other differences. */
  public boolean parentDiff;
  /** The difference is selected. */
  public boolean selected;
  /** A child difference is selected. */
  public boolean childSelected;
}
