/*
 * The Author page of a multi-page XML editor: the document shown with its CSS, edited visually.
 * The multi-page editor tells it when a document that it references was saved, so it can show
 * the new content of the references.
 */
package com.valtevik.editor.editors.author;

import org.eclipse.jface.action.IMenuManager;

import com.valtevik.editor.editors.xml.EditorPage;

import java.net.URL;

import ro.sync.ecss.component.AuthorViewport;

/**
 * The Author page of a multi-page editor.
 */
public interface AuthorEditorPage extends EditorPage {

  /**
   * A document that may be referenced from the page was saved.
   *
   * @param url The location of the saved document.
   */
  void updateReferences(URL url);

  /**
   * @return The viewport that shows the document, null if there is none.
   */
  AuthorViewport getViewport();

  /**
   * @return The manager of the validation status of the nodes shown in the page.
   */
  ro.sync.exml.editor.nodes.status.NodeStatusManager getValidationStateManager();

  /**
   * @return The access to the document of the page: the one of its viewport, null without one.
   */
  default ro.sync.ecss.extensions.api.AuthorAccess getAuthorAccess() {
    return getViewport() != null ? getViewport().getAuthorAccess() : null;
  }

  /**
   * @return The holder of the context actions of the page's node menus.
   */
  ro.sync.ecss.component.ui.context.ContextHolder getContextHolder();

  /**
   * @return The context (editor, page) that the page's actions run in.
   */
  ro.sync.exml.editor.EditorContext getEditorContext();

  /**
   * @return The actions of the page, by id.
   */
  com.valtevik.editor.editors.author.actions.AuthorActionContext getActionContext();

  /**
   * Opens the schema definition of the element at the caret.
   */
  void showDefinition();

  /**
   * Adds the page's own items to a menu that an extension contributes to the menubar.
   */
  interface MenuPopulator {

    /**
     * @param menu The menu to add the items to.
     */
    void addItems(IMenuManager menu);
  }

  /**
   * @return The multi-page editor that holds this page.
   */
  com.valtevik.editor.editors.AbstractMultiPageXmlEditor getParentEditor();

  /**
   * Tells the page the outline of its document, which it keeps in step with the page.
   *
   * @param outline The outline.
   */
  void setOutlineTree(com.valtevik.editor.editors.author.outline.AuthorOutlineView outline);

  /**
   * @return The filter of the attributes shown for the elements, null for all.
   */
  ro.sync.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter getAttributesDisplayFilter();
}
