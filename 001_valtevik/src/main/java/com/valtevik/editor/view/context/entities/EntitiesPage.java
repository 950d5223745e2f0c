/*
 * The Entities view page of an XML text editor: the general entities that the internal subset of
 * the document declares; a double click inserts a reference to the entity at the caret.
 */
package com.valtevik.editor.view.context.entities;

import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.view.CaretListPage;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The entities declared by the document.
 */
public class EntitiesPage extends CaretListPage {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(EntitiesPage.class.getName());

  /**
   * A general entity declaration.
   */
  private static final Pattern ENTITY = Pattern.compile("<!ENTITY\\s+([\\w:.-]+)");

  /**
   * @param editor The XML editor.
   */
  public EntitiesPage(AbstractXMLTextEditor editor) {
    super(editor);
  }

  /**
   * @return The names of the declared general entities.
   */
  @Override
  protected List<String> computeItems() {
    List<String> items = new ArrayList<>();
    Matcher m = ENTITY.matcher(editor.getDocument().get());
    while (m.find()) {
      if (!items.contains(m.group(1))) {
        items.add(m.group(1));
      }
    }
    return items;
  }

  /**
   * Inserts a reference to the entity.
   */
  @Override
  protected void itemActivated(String item) {
    try {
      editor.insertAtCursor("&" + item + ";");
    } catch (Exception e) {
      logger.warn(e.getMessage(), e);
    }
  }

  @Override
  public String getViewPageID() {
    return "EntitiesPage";
  }
}
