// Stand-in for the absent core library: the text of a visual editor viewport as the compare engine reads it.
package ro.sync.diff.ui.files;

import javax.swing.text.BadLocationException;

import ro.sync.diff.DiffDocument;
import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.controller.DocumentControllerSupport;
import ro.sync.ecss.dom.AuthorDocumentNode;
import ro.sync.exml.editor.format.IndentOptions;

/**
 * The text of a viewport for the compare engine.
 */
public class AuthorDiffDocument implements DiffDocument {
  /** The viewport. */
  private final AuthorViewport viewport;
  /** The document controller. */
  private final DocumentControllerSupport controller;
  /** The indent options. */
  private final IndentOptions indentOptions;

  /**
   * @param viewport The viewport.
   * @param controller The document controller.
   * @param indentOptions The indent options.
   */
  public AuthorDiffDocument(AuthorViewport viewport, DocumentControllerSupport controller, IndentOptions indentOptions) {
    this.viewport = viewport;
    this.controller = controller;
    this.indentOptions = indentOptions;
  }

  /** @return The document node of the viewport. */
  private AuthorDocumentNode getNode() {
    return viewport.getController().getDocumentNode();
  }

  @Override
  public CharSequence getContent(int offset, int length) throws BadLocationException {
    return getNode().getContent().getString(offset, length);
  }

  @Override
  public int getLength() {
    return getNode().getLength();
  }

  /** @return The indent options. */
  public IndentOptions getIndentOptions() {
    return indentOptions;
  }

  /** @return The document controller. */
  public DocumentControllerSupport getController() {
    return controller;
  }
}
