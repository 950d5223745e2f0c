/*
 * The Attributes view page of an XML text editor: the attributes of the start tag at the caret,
 * read from the text, as name = value lines.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The attributes of the element at the caret.
 */
public class AttributesPage extends CaretListPage {

  /**
   * An attribute inside a start tag.
   */
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");

  /**
   * @param editor The XML editor.
   */
  public AttributesPage(AbstractXMLTextEditor editor) {
    super(editor);
  }

  /**
   * @return The attributes of the start tag that holds the caret or that precedes it.
   */
  @Override
  protected List<String> computeItems() {
    List<String> items = new ArrayList<>();
    String text = editor.getDocument().get();
    int caret = Math.min(editor.getCaretPosition(), text.length());
    int start = text.lastIndexOf('<', Math.max(caret - 1, 0));
    while (start >= 0 && start + 1 < text.length() && "/!?".indexOf(text.charAt(start + 1)) >= 0) {
      start = start > 0 ? text.lastIndexOf('<', start - 1) : -1;
    }
    if (start >= 0) {
      int end = text.indexOf('>', start);
      String tag = text.substring(start, end < 0 ? text.length() : end);
      Matcher m = ATTRIBUTE.matcher(tag);
      while (m.find()) {
        String value = m.group(2);
        items.add(m.group(1) + " = " + value.substring(1, value.length() - 1));
      }
    }
    return items;
  }

  @Override
  public String getViewPageID() {
    return "AttributesPage";
  }
}
