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
}
