/*
 * Supplies the Author-mode outline for an XML text editor. createAuthorPresenter gets the editor's
 * multi-page host, looks up its page registered as "Author" and builds an AuthorOutlineView over
 * that page, its viewport and its validation state manager. It returns null when the editor has no
 * host or the host has no such page.
 */
package com.valtevik.editor.editors.xml.outline;

import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.author.AuthorEditorPage;
import com.valtevik.editor.editors.author.outline.AuthorOutlineView;
import com.valtevik.editor.editors.outline.OutlinePresenter;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.editors.xml.MultiPageEditorHost;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.outline.OutlineModel;

/**
 * Provides operations for Author Outline Tab
 */
public class AuthorOutlinePresenter extends AbstractXmlOutlinePresenter {
  
  private static Logger logger = LoggerFactory.getLogger(AuthorOutlinePresenter.class.getName());

  /**
   * @param editor Current editor.
   * @param outlineModel Outline model.
   */
  public AuthorOutlinePresenter(AbstractXMLTextEditor editor, OutlineModel outlineModel) {
    super(editor, outlineModel);
  }
  
  /**
   * @param editor Current editor.
   * @param outlineModel Outline model.
   * @return Author view.
   */
  @Override
  protected OutlinePresenter createAuthorPresenter(OxygenBaseEditor editor, OutlineModel outlineModel) {
    // Stays null unless both the multi-page host and the Author page are found.
    AuthorOutlineView presenter = null;
    
    MultiPageEditorHost multiEditor = ((AbstractXMLTextEditor)editor).getMultiPageHost();
    if(((AbstractXMLTextEditor)editor).getMultiPageHost() != null) {
      AuthorEditorPage authorEditorPage = 
          (AuthorEditorPage)multiEditor.getEditorPage("Author");
      if(authorEditorPage != null) {
        // The page itself fills four of the view's constructor roles, along with its viewport and
        // validation state manager.
        presenter = new AuthorOutlineView(
        authorEditorPage.getViewport(), 
        authorEditorPage, 
        authorEditorPage.getValidationStateManager(), 
        outlineModel,
        authorEditorPage.getContextHolder(),
        authorEditorPage.getEditorContext(),
        authorEditorPage.getActionContext());
      } else {
        // The warning is logged only when a host exists but has no Author page; when there is no
        // host, null is returned without logging.
        logger.warn("Author presenter created for an document that doesn't support author mode");
      }
    }
    
    return presenter;
  }
}
