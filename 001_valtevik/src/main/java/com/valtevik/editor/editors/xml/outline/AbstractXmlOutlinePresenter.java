/*
 * Chooses the outline of an XML text editor: the tree of the text, or the outline of the Author
 * page when the editor shows that page. The Author outline is made by the subclass and kept once
 * made.
 */
package com.valtevik.editor.editors.xml.outline;

import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.outline.OutlinePresenter;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;

import ro.sync.outline.OutlineModel;

/**
 * Chooses the outline presenter of an XML text editor.
 */
public abstract class AbstractXmlOutlinePresenter {

  /**
   * The editor.
   */
  protected final AbstractXMLTextEditor editor;

  /**
   * The outline model of the editor.
   */
  protected final OutlineModel outlineModel;

  /**
   * The outline of the text, made when first asked for.
   */
  private OutlinePresenter textPresenter;

  /**
   * The outline of the Author page, made when first asked for.
   */
  private OutlinePresenter authorPresenter;

  /**
   * @param editor Current editor.
   * @param outlineModel Outline model.
   */
  protected AbstractXmlOutlinePresenter(AbstractXMLTextEditor editor, OutlineModel outlineModel) {
    this.editor = editor;
    this.outlineModel = outlineModel;
  }

  /**
   * @param editor The editor.
   * @param outlineModel The outline model.
   * @return The outline of the editor's Author page, null when it has none.
   */
  protected abstract OutlinePresenter createAuthorPresenter(OxygenBaseEditor editor, OutlineModel outlineModel);

  /**
   * @param authorMode <code>true</code> when the editor shows its Author page.
   * @return The outline to show: the Author one in Author mode when there is one, else the one of
   * the text.
   */
  public OutlinePresenter getPresenter(boolean authorMode) {
    if (authorMode) {
      if (authorPresenter == null) {
        authorPresenter = createAuthorPresenter(editor, outlineModel);
      }
      if (authorPresenter != null) {
        return authorPresenter;
      }
    }
    if (textPresenter == null) {
      textPresenter = new XmlOutlinePage2(editor, outlineModel);
    }
    return textPresenter;
  }
}
