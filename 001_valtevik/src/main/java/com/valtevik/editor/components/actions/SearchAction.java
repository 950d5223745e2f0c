/*
 * The search commands of the ID-aware editors (references, declarations, occurrences): the name
 * at the caret is looked for in the current document as a whole word, the occurrences are counted
 * in the status line and the next one after the caret is selected. The ID type recognizer
 * adapter, when the document type gives one, is kept for the search.
 */
package com.valtevik.editor.components.actions;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.OxygenBaseEditor;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.eclipse.jface.resource.ImageDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.sync.exml.editor.EditorStatus;
import ro.sync.exml.editor.finders.ComponentFinder;
import ro.sync.exml.editor.ids.DefaultIDTypeRecognizerAdapter;

/**
 * Searches the name at the caret.
 */
public class SearchAction extends AbstractSchemaAction {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(SearchAction.class.getName());

  /**
   * The editor.
   */
  private final OxygenBaseEditor editor;

  /**
   * What is searched.
   */
  private final ComponentFinder.SearchType searchType;

  /**
   * Where it is searched.
   */
  private final ComponentFinder.SearchScope searchScope;

  /**
   * The description of the search.
   */
  private final String description;

  /**
   * What the results are.
   */
  private final ComponentFinder.ResultKind resultKind;

  /**
   * The ID type recognizer adapter, may be null.
   */
  private DefaultIDTypeRecognizerAdapter idTypeRecognizerAdapter;

  /**
   * @param editor The editor.
   * @param searchType What is searched.
   * @param actionKey The key of the action name.
   * @param image The image.
   * @param disabledImage The disabled image.
   * @param editingOnly <code>true</code> if the action works only in editing mode.
   * @param searchScope Where it is searched.
   * @param description The description of the search.
   * @param resultKind What the results are.
   */
  public SearchAction(OxygenBaseEditor editor, ComponentFinder.SearchType searchType, String actionKey,
      ImageDescriptor image, ImageDescriptor disabledImage, boolean editingOnly,
      ComponentFinder.SearchScope searchScope, String description, ComponentFinder.ResultKind resultKind) {
    super(actionKey, "XML_Document", image, editingOnly);
    this.editor = editor;
    this.searchType = searchType;
    this.searchScope = searchScope;
    this.description = description;
    this.resultKind = resultKind;
    setDisabledImageDescriptor(disabledImage);
    setToolTipText(description);
  }

  /**
   * @param adapter The ID type recognizer adapter, may be null.
   */
  public void setIDTypeRecognizerAdapter(DefaultIDTypeRecognizerAdapter adapter) {
    this.idTypeRecognizerAdapter = adapter;
  }

  /**
   * @param text A text.
   * @param offset An offset in it.
   * @return The start and end of the XML name around the offset, or <code>null</code>.
   */
  public static int[] nameAt(String text, int offset) {
    int start = Math.min(offset, text.length());
    while (start > 0 && isNameChar(text.charAt(start - 1))) {
      start--;
    }
    int end = Math.min(offset, text.length());
    while (end < text.length() && isNameChar(text.charAt(end))) {
      end++;
    }
    return end > start ? new int[] {start, end} : null;
  }

  /**
   * @param c A character.
   * @return <code>true</code> if it can be part of an XML name.
   */
  public static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':';
  }

  /**
   * @param text A text.
   * @param name A name.
   * @return The offsets of the whole-word occurrences of the name.
   */
  public static List<Integer> occurrences(String text, String name) {
    List<Integer> result = new ArrayList<>();
    Matcher m = Pattern.compile("(?<![\\w.:-])" + Pattern.quote(name) + "(?![\\w.:-])",
        Pattern.UNICODE_CHARACTER_CLASS).matcher(text);
    while (m.find()) {
      result.add(m.start());
    }
    return result;
  }

  /**
   * Looks for the name at the caret.
   */
  @Override
  protected void performAction() {
    String text = editor.getDocument().get();
    int[] range = nameAt(text, editor.getCaretPosition());
    if (range == null) {
      editor.setStatus(new EditorStatus(description + " - " + translator.getString("Failed"), true, 1));
      return;
    }
    String name = text.substring(range[0], range[1]);
    List<Integer> found = occurrences(text, name);
    logger.debug("{} {} of {} in {}: {} found", searchType, resultKind, name, searchScope, found.size());
    int next = -1;
    for (int offset : found) {
      if (offset > range[0]) {
        next = offset;
        break;
      }
    }
    if (next == -1 && !found.isEmpty()) {
      next = found.get(0);
    }
    if (next >= 0) {
      editor.selectAndReveal(next, name.length());
    }
    editor.setStatus(new EditorStatus(description + " \"" + name + "\": " + found.size(), true, 0));
  }
}
