/*
 * The multi-page editor of an XML kind of document (XML, XProc, WSDL): its base and text page is
 * the XML text editor that the subclass creates, and it gives the callers that work on XML the
 * text editor and its XPath effector. The other pages come from createEditorPages; this build
 * has no Grid or Author page for XML, so the text page is the only one.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.OxygenBaseEditor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
   * The pages after the text page: none in this build, which has no Grid or Author page for XML
   * documents.
   */
  @Override
  protected EditorPage[] createEditorPages() {
    logger.debug("Text page only for {} (Author wanted: {})", getContentType(), includesAuthor());
    return new EditorPage[0];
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
