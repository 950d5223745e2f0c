/*
 * The multi-page editor of an XML kind of document (XML, XProc, WSDL): its base and text page is
 * the XML text editor that the subclass creates, and it gives the callers that work on XML the
 * text editor and its XPath effector. The other pages come from createEditorPages: the Grid page,
 * made as the JSON editor makes it, and the Author page when the edition includes it and the
 * edition manager approves it.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.author.AuthorPage;
import com.valtevik.editor.editors.grid.GridEditorPage;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.sync.exml.EditionManager;
import ro.sync.xml.xpath.XPathEffector;

/**
 * A multi-page editor of XML documents.
 */
public abstract class AbstractXMLEditor extends AbstractMultiPageXmlEditor {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractXMLEditor.class.getName());

  /**
   * Creates the XML text editor, the base editor and text page.
   *
   * @return The text editor.
   */
  protected abstract AbstractXMLTextEditor createTextEditor();

  /**
   * The base editor is the XML text editor.
   */
  @Override
  protected OxygenBaseEditor createBaseEditor() {
    return createTextEditor();
  }

  /**
   * @return <code>true</code> if the editor has an Author page when the edition includes one.
   */
  protected boolean includesAuthor() {
    return com.valtevik.editor.EditorPlugin.includesAuthor();
  }

  /**
   * The pages after the text page: the Grid page, then the Author page.
   */
  @Override
  protected EditorPage[] createEditorPages() {
    List<EditorPage> pages = new ArrayList<EditorPage>();
    pages.add(new GridEditorPage(getContainer(), this));
    // The Author page exists only when the edition includes it and the edition manager approves it.
    if (includesAuthor() && EditionManager.getInstance().validateEditorPage("Author")) {
      pages.add(new AuthorPage(getContainer(), this));
    }
    logger.debug("Pages of {}: {}", getContentType(), pages.size() + 1);
    return pages.toArray(new EditorPage[0]);
  }

  /**
   * @return The XML text editor, or <code>null</code> before the pages are created.
   */
  public AbstractXMLTextEditor getXMLEditor() {
    OxygenBaseEditor base = getOxygenBaseEditor();
    return base instanceof AbstractXMLTextEditor ? (AbstractXMLTextEditor) base : null;
  }

  /**
   * @return The XPath effector of the XML text editor, or <code>null</code>.
   */
  public XPathEffector getXPathEffector() {
    AbstractXMLTextEditor textEditor = getXMLEditor();
    return textEditor != null ? textEditor.getXPathEffector() : null;
  }
}
