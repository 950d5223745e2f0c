/*
 * The Model view page of an XML text editor: the path of the element at the caret, from the root,
 * one element a line.
 */
package com.valtevik.editor.editors.xml.views;

import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.view.CaretListPage;
import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.sync.contentcompletion.xml.ContextBuilder;

/**
 * The path of the element at the caret.
 */
public class ModelPage extends CaretListPage {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ModelPage.class.getName());

  /**
   * @param editor The XML editor.
   */
  public ModelPage(AbstractXMLTextEditor editor) {
    super(editor);
  }

  /**
   * @return The steps of the XPath of the caret.
   */
  @Override
  protected List<String> computeItems() {
    List<String> items = new ArrayList<>();
    try {
      String xpath = ContextBuilder.getXPath(editor.getDocumentAdaptor(), editor.getCaretPosition(), true, 0);
      if (xpath != null) {
        for (String step : xpath.split("/")) {
          if (step.length() > 0) {
            items.add(step);
          }
        }
      }
    } catch (javax.swing.text.BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
    return items;
  }

  @Override
  public String getViewPageID() {
    return "ModelPage";
  }
}
