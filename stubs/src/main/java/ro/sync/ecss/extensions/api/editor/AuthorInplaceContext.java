// Stand-in for the absent core library: what an in-place form control is given to edit.
package ro.sync.ecss.extensions.api.editor;

import java.util.HashMap;
import java.util.Map;

import ro.sync.ecss.css.Styles;
import ro.sync.ecss.extensions.api.AuthorAccess;
import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * The context of an in-place editor: the edited node, its styles, the form control arguments,
 * the editor access and the parent widget.
 */
public class AuthorInplaceContext {

  /** The edited node. */
  private AuthorNode elem;
  /** The editor access. */
  private AuthorAccess authorAccess;
  /** The form control arguments. */
  private Map<String, Object> arguments;
  /** The styles of the node. */
  private Styles styles;
  /** Whether the context may not be edited. */
  private boolean readOnlyContext;
  /** The parent widget of the editor. */
  private Object parentHost;
  /** The canvas that paints the editor. */
  private Object canvas;

  /**
   * @param elem The edited node.
   * @param authorAccess The editor access.
   * @param arguments The form control arguments.
   * @param styles The styles of the node.
   */
  public AuthorInplaceContext(AuthorNode elem, AuthorAccess authorAccess, Map<String, Object> arguments,
      Styles styles) {
    this.elem = elem;
    this.authorAccess = authorAccess;
    this.arguments = arguments != null ? arguments : new HashMap<String, Object>();
    this.styles = styles;
  }

  /**
   * A copy with its own arguments map.
   *
   * @param other The context to copy.
   */
  public AuthorInplaceContext(AuthorInplaceContext other) {
    this(other.elem, other.authorAccess, new HashMap<String, Object>(other.arguments), other.styles);
    this.readOnlyContext = other.readOnlyContext;
    this.parentHost = other.parentHost;
    this.canvas = other.canvas;
  }

  /** @return The form control arguments. */
  public Map<String, Object> getArguments() {
    return arguments;
  }

  /** @return The editor access. */
  public AuthorAccess getAuthorAccess() {
    return authorAccess;
  }

  /** @return The edited node. */
  public AuthorNode getElem() {
    return elem;
  }

  /** @return The styles of the node. */
  public Styles getStyles() {
    return styles;
  }

  /** @return Whether the context may not be edited. */
  public boolean isReadOnlyContext() {
    return readOnlyContext;
  }

  /** @param readOnlyContext Whether the context may not be edited. */
  public void setReadOnlyContext(boolean readOnlyContext) {
    this.readOnlyContext = readOnlyContext;
  }

  /** @return The parent widget of the editor. */
  public Object getParentHost() {
    return parentHost;
  }

  /** @param parentHost The parent widget of the editor. */
  public void setParentHost(Object parentHost) {
    this.parentHost = parentHost;
  }

  /** @return The canvas that paints the editor. */
  public Object getCanvas() {
    return canvas;
  }

  /** @param canvas The canvas that paints the editor. */
  public void setCanvas(Object canvas) {
    this.canvas = canvas;
  }
}
