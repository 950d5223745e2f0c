/*
 * Pretty prints the XML shown in the source viewer of a SourceViewerHolder. When the viewer has a
 * selection only the selected text is formatted and replaced, otherwise the whole document. The
 * formatting is an indenting identity transform of JAXP, so text that is not well-formed is left
 * unchanged and the parser's message is shown to the user.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.AbstractSchemaAction;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.debugger.engine.backmapping.BackMapping;
import ro.sync.exml.ErrorMessenger;

/**
 * Action that pretty prints the text of a source viewer.
 */
public class PrettyPrintAction extends AbstractSchemaAction {

  /**
   * Logger for logging.
   */
  private static Logger logger = LoggerFactory.getLogger(PrettyPrintAction.class);

  /**
   * Gives the viewer whose text is formatted.
   */
  private final SourceViewerHolder holder;

  /**
   * The mapping of the viewer's text to the instructions, <code>null</code> if none.
   */
  private final BackMapping backMapping;

  /**
   * Constructor.
   * 
   * @param key The key of the action's text.
   * @param category The category of the action.
   * @param icon The icon of the action.
   * @param holder Gives the viewer whose text is formatted.
   */
  public PrettyPrintAction(String key, String category, ImageDescriptor icon, SourceViewerHolder holder) {
    this(key, category, icon, holder, null);
  }

  /**
   * Constructor for a viewer whose text is mapped back to the instructions that produced it.
   * Formatting moves the text, so the mapping is dropped once the text is formatted.
   * 
   * @param key The key of the action's text.
   * @param category The category of the action.
   * @param icon The icon of the action.
   * @param holder Gives the viewer whose text is formatted.
   * @param backMapping The mapping of the viewer's text, <code>null</code> if none.
   */
  public PrettyPrintAction(String key, String category, ImageDescriptor icon, SourceViewerHolder holder,
      BackMapping backMapping) {
    super(key, category, icon);
    this.holder = holder;
    this.backMapping = backMapping;
  }

  /**
   * Formats the selected text, or the whole text when nothing is selected.
   */
  @Override
  protected void performAction() {
    ISourceViewer viewer = holder.getSourceViewer();
    if (viewer == null || viewer.getDocument() == null) {
      return;
    }
    IDocument document = viewer.getDocument();
    Point selection = viewer.getSelectedRange();
    int offset = 0;
    int length = document.getLength();
    if (selection != null && selection.y > 0) {
      offset = selection.x;
      length = selection.y;
    }
    try {
      String formatted = prettyPrint(document.get(offset, length));
      document.replace(offset, length, formatted);
      if (backMapping != null) {
        backMapping.clear();
      }
    } catch (Exception e) {
      logger.debug(e.getMessage(), e);
      ErrorMessenger.getInstance().showErrorMessage(e.getMessage());
    }
  }

  /**
   * Indents an XML text.
   * 
   * @param xml The XML text.
   * @return The indented text.
   * @throws Exception When the text is not well-formed XML.
   */
  static String prettyPrint(String xml) throws Exception {
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    boolean hasDeclaration = xml.trim().startsWith("<?xml");
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, hasDeclaration ? "no" : "yes");
    StringWriter out = new StringWriter();
    transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
    return out.toString();
  }
}
