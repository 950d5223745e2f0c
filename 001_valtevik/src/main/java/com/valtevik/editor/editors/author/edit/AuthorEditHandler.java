/*
 * Inserts elements into the Author document on behalf of the Author component (drops of element
 * names, the content completion). Each element is inserted as an empty tag at the offset; while
 * an insertion runs, the handler reports that it is editing, so the caret popup stays hidden.
 */
package com.valtevik.editor.editors.author.edit;

import com.valtevik.editor.editors.author.AuthorEditorComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.dom.ElementInfo;

/**
 * Inserts elements in the Author document.
 */
public class AuthorEditHandler {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AuthorEditHandler.class.getName());

  /**
   * The Author component.
   */
  private final AuthorEditorComponent component;

  /**
   * true while an insertion runs.
   */
  private boolean editing;

  /**
   * Constructor.
   *
   * @param component The Author component.
   */
  public AuthorEditHandler(AuthorEditorComponent component) {
    this.component = component;
  }

  /**
   * @return true while an insertion runs.
   */
  public boolean isEditing() {
    return editing;
  }

  /**
   * @param elements The elements.
   * @param offset The offset.
   * @param findPosition Look for a valid position near the offset.
   * @return true if there are elements and the offset is inside the document.
   */
  public boolean canInsertElements(ElementInfo[] elements, int offset, boolean findPosition) {
    AuthorViewport viewport = component.getAuthorViewport();
    if (elements == null || elements.length == 0 || viewport == null || viewport.getController() == null) {
      return false;
    }
    int length = viewport.getController().getDocumentNode().getContent().length();
    return offset >= 0 && offset <= length;
  }

  /**
   * Inserts the elements, one after the other, as empty tags.
   *
   * @param elements The elements.
   * @param offset The offset.
   * @param fullyCreate Create the required content too (not done here).
   */
  public void insertElements(ElementInfo[] elements, int offset, boolean fullyCreate) {
    if (!canInsertElements(elements, offset, false)) {
      return;
    }
    AuthorViewport viewport = component.getAuthorViewport();
    editing = true;
    viewport.getController().beginCompoundEdit();
    try {
      int position = offset;
      for (ElementInfo element : elements) {
        String tag = "<" + element.getQName() + "/>";
        viewport.getController().insertText(position, tag);
        position += tag.length();
      }
      viewport.moveTo(position);
    } catch (RuntimeException e) {
      logger.error(e.getMessage(), e);
    } finally {
      viewport.getController().endCompoundEdit();
      editing = false;
    }
  }
}
