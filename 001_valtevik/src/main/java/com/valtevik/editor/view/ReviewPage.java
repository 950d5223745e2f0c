/*
 * The Review view page of an XML text editor: the comments of the document, in document order;
 * a double click selects the comment in the text.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import java.util.ArrayList;
import java.util.List;

/**
 * The comments of the edited document.
 */
public class ReviewPage extends CaretListPage {

  /**
   * @param editor The XML editor.
   */
  public ReviewPage(AbstractXMLTextEditor editor) {
    super(editor);
  }

  /**
   * @return The text of each comment, one line each.
   */
  @Override
  protected List<String> computeItems() {
    List<String> items = new ArrayList<>();
    String text = editor.getDocument().get();
    int start = text.indexOf("<!--");
    while (start >= 0) {
      int end = text.indexOf("-->", start + 4);
      if (end < 0) {
        break;
      }
      items.add(text.substring(start + 4, end).trim().replaceAll("\\s+", " "));
      start = text.indexOf("<!--", end + 3);
    }
    return items;
  }

  /**
   * Selects the comment in the text.
   */
  @Override
  protected void itemActivated(String item) {
    String text = editor.getDocument().get();
    int start = text.indexOf("<!--");
    while (start >= 0) {
      int end = text.indexOf("-->", start + 4);
      if (end < 0) {
        return;
      }
      if (text.substring(start + 4, end).trim().replaceAll("\\s+", " ").equals(item)) {
        editor.selectAndReveal(start, end + 3 - start);
        return;
      }
      start = text.indexOf("<!--", end + 3);
    }
  }

  @Override
  public String getViewPageID() {
    return "ReviewPage";
  }
}
