// Stand-in for the absent core library: the computed CSS styles of a node in the visual editor.
package ro.sync.ecss.css;

import ro.sync.exml.view.graphics.Color;

/**
 * The computed styles of a node.
 */
public class Styles {

  /** The white-space property. */
  private String whitespace = "normal";
  /** The background colour, or null. */
  private Color backgroundColor;
  /** Whether the node may be edited. */
  private boolean editable = true;

  /** @return The white-space property, "normal" by default. */
  public String getWhitespace() {
    return whitespace;
  }

  /** @param whitespace The white-space property. */
  public void setWhitespace(String whitespace) {
    this.whitespace = whitespace;
  }

  /** @return The background colour, or null. */
  public Color getBackgroundColor() {
    return backgroundColor;
  }

  /** @param backgroundColor The background colour. */
  public void setBackgroundColor(Color backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  /** @return Whether the node may be edited, true by default. */
  public boolean isEditable() {
    return editable;
  }

  /** @param editable Whether the node may be edited. */
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /** Whether the node is laid out inline. */
  private boolean inline;

  /** @return Whether the node is laid out inline, false by default. */
  public boolean isInline() {
    return inline;
  }

  /** @param inline Whether the node is laid out inline. */
  public void setInline(boolean inline) {
    this.inline = inline;
  }
}
