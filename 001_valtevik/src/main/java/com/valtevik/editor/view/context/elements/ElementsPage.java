/*
 * The Elements view page of an XML text editor: the element names that content completion offers
 * at the caret; a double click inserts the element there. The node renderer customizer of the
 * document type is kept for the names.
 */
package com.valtevik.editor.view.context.elements;

import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.view.CaretListPage;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.sync.contentcompletion.xml.XMLCompletionManager;
import ro.sync.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;

/**
 * The elements allowed at the caret.
 */
public class ElementsPage extends CaretListPage {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ElementsPage.class.getName());

  /**
   * The node renderer customizer, may be null.
   */
  private XMLNodeRendererCustomizer customizer;

  /**
   * @param editor The XML editor.
   */
  public ElementsPage(AbstractXMLTextEditor editor) {
    super(editor);
  }

  /**
   * @param customizer The node renderer customizer of the document type, may be null.
   */
  public void setNodeRendererCustomizer(XMLNodeRendererCustomizer customizer) {
    this.customizer = customizer;
  }

  /**
   * @return The element names that the completion manager offers at the caret.
   */
  @Override
  protected List<String> computeItems() {
    List<String> items = new ArrayList<>();
    XMLCompletionManager manager = editor.getUsedCCManager();
    if (manager != null) {
      Set<String> names = manager.getTagNames(editor.getDocumentAdaptor(), editor.getCaretPosition(), true);
      if (names != null) {
        items.addAll(names);
      }
    }
    return items;
  }

  /**
   * Inserts an empty element with the name at the caret.
   */
  @Override
  protected void itemActivated(String item) {
    try {
      editor.insertAtCursor("<" + item + "></" + item + ">");
    } catch (Exception e) {
      logger.warn(e.getMessage(), e);
    }
  }

  @Override
  public String getViewPageID() {
    return "ElementsPage";
  }
}
