// Stand-in for the absent core library: paints a highlight in the visual editor.
package ro.sync.ecss.extensions.api.highlights;

/**
 * Paints a highlight.
 */
public interface HighlightPainter {
}
