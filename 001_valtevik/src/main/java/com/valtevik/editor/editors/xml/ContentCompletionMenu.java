/*
 * Adds to a menu (the right-click menu of the outline) the elements that content completion allows
 * around an item of an XML text: "Append child" inside the element before its end tag, "Insert
 * before" and "Insert after" it. Choosing one inserts an empty element with that name and hands
 * the offset inside the new element to the caller, which moves the caret there.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.editors.outline.OutlineEditorSync;

import java.util.Set;

import javax.swing.text.BadLocationException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.xml.XMLCompletionManager;
import ro.sync.exml.editor.xmltext.OffsetHandler;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.outline.ITokenItem;

/**
 * Content completion entries for a menu.
 */
public final class ContentCompletionMenu {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ContentCompletionMenu.class.getName());

  /**
   * Translator of the labels.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * No instances.
   */
  private ContentCompletionMenu() {
  }

  /**
   * Adds the "Append child", "Insert before" and "Insert after" submenus for an item.
   *
   * @param manager The menu.
   * @param item The item of the live tree.
   * @param editor The editor of the item.
   * @param offsetHandler Told the offset inside each inserted element.
   * @param location Where the menu is shown (for example "OUTLINE"), used in the submenu ids.
   */
  public static void contribute(IMenuManager manager, ITokenItem item, AbstractXMLTextEditor editor,
      OffsetHandler offsetHandler, String location) {
    DocumentAdaptor document = editor.getDocumentAdaptor();
    if (item == null || document == null || !editor.isEditable()) {
      return;
    }
    try {
      int start = OutlineEditorSync.getStartOffset(document, item);
      int end = OutlineEditorSync.getEndOffset(document, item);
      // A child goes before the end tag; an empty element has no place for one.
      ITokenItem endTag = item.isStart() ? item.getMatchingTokenItem() : null;
      if (endTag != null) {
        addSubmenu(manager, "Append_child", location, editor, OutlineEditorSync.getStartOffset(document, endTag), offsetHandler);
      }
      addSubmenu(manager, "Insert_before", location, editor, start, offsetHandler);
      addSubmenu(manager, "Insert_after", location, editor, end, offsetHandler);
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
  }

  /**
   * Adds one submenu with the element names allowed at an offset.
   *
   * @param manager The menu.
   * @param key The translation key of the submenu.
   * @param location Where the menu is shown.
   * @param editor The editor.
   * @param offset Where the elements are inserted.
   * @param offsetHandler Told the offset inside the inserted element.
   */
  private static void addSubmenu(IMenuManager manager, String key, String location,
      final AbstractXMLTextEditor editor, final int offset, final OffsetHandler offsetHandler) {
    MenuManager submenu = new MenuManager(messages.getString(key), location + "." + key);
    Set<String> names = null;
    if (editor.getCCManager() instanceof XMLCompletionManager) {
      names = ((XMLCompletionManager) editor.getCCManager()).getTagNames(editor.getDocumentAdaptor(), offset, true);
    }
    if (names != null) {
      for (final String name : names) {
        submenu.add(new Action(name) {
          @Override
          public void run() {
            insertElement(editor, offset, name, offsetHandler);
          }
        });
      }
    }
    // An empty submenu is shown disabled.
    manager.add(submenu);
  }

  /**
   * Inserts an empty element.
   *
   * @param editor The editor.
   * @param offset Where to insert.
   * @param name The element name.
   * @param offsetHandler Told the offset between the new start and end tags.
   */
  private static void insertElement(AbstractXMLTextEditor editor, int offset, String name, OffsetHandler offsetHandler) {
    String startTag = "<" + name + ">";
    try {
      editor.getDocumentAdaptor().getDocument().replace(offset, 0, startTag + "</" + name + ">");
      offsetHandler.handleOffset(offset + startTag.length());
    } catch (org.eclipse.jface.text.BadLocationException e) {
      logger.error(e.getMessage(), e);
    }
  }
}
