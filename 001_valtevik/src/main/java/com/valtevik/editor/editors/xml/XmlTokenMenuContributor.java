/*
 * Contributes to a context menu the actions for a token of the outline (token tree) of an XML
 * document: going to the token in the text.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.AbstractSchemaAction;
import javax.swing.text.BadLocationException;
import org.eclipse.jface.action.IMenuManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.sync.document.SyntaxDocumentBase;
import ro.sync.exml.editor.outline.OffsetCallback;
import ro.sync.outline.ITokenItem;

/**
 * Token actions for context menus.
 */
public final class XmlTokenMenuContributor {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlTokenMenuContributor.class.getName());

  /**
   * Static helper.
   */
  private XmlTokenMenuContributor() {
  }

  /**
   * @param manager The menu.
   * @param tokenItem The token.
   * @param editor The editor of the token.
   * @param offsetCallback Moves the caret to an offset of the editor.
   * @param category The category of the actions, such as "SCHEMA".
   */
  public static void contributeTokenActions(IMenuManager manager, final ITokenItem tokenItem,
      final AbstractXMLTextEditor editor, final OffsetCallback offsetCallback, String category) {
    manager.add(new AbstractSchemaAction("Go_to_source", category) {
      @Override
      protected void performAction() {
        SyntaxDocumentBase document = editor.getDocumentAdaptor();
        if (document != null) {
          try {
            // Token lines are 0-based; the document's line starts are 1-based.
            offsetCallback.moveToOffset(document.getOffsetOfLineStart(tokenItem.getLine() + 1)
                + tokenItem.getColumn());
          } catch (BadLocationException e) {
            logger.warn(e.toString(), e);
          }
        }
      }
    });
  }
}
