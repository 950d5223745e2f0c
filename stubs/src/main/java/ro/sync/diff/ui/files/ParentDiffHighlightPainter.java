// Stand-in for the absent core library: paints a difference that contains other differences, in the visual editor.
package ro.sync.diff.ui.files;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.exml.view.graphics.Color;

/**
 * Paints a parent difference.
 */
public class ParentDiffHighlightPainter extends DiffHighlightPainter {
  /** The viewport painted on. */
  private final AuthorViewport viewport;

  /**
   * @param background The background colour.
   * @param borderColor The border colour.
   * @param selected The difference or a child is selected.
   * @param viewport The viewport painted on.
   */
  public ParentDiffHighlightPainter(Color background, Color borderColor, boolean selected, AuthorViewport viewport) {
    super(background, borderColor, selected);
    this.viewport = viewport;
  }

  /** @return The viewport painted on. */
  public AuthorViewport getViewport() {
    return viewport;
  }
}
