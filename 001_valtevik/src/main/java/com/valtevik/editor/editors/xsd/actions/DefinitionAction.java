/*
 * Go to definition for the component-aware text editors (schemas, WSDL): the qualified name at
 * the caret is taken, its prefix dropped, and the first component declared with that name
 * (name="..." in the same document) is selected and revealed. When none is found the editor's
 * status line says so. Bound to a page detector, the action works only while the text page is
 * active.
 */
package com.valtevik.editor.editors.xsd.actions;

import com.valtevik.editor.TextOnlyPageDetector;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.actions.EditorAction;
import com.valtevik.editor.swtutil.Icons;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.IDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the declaration of the component named at the caret.
 */
public class DefinitionAction extends EditorAction {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DefinitionAction.class.getName());

  /**
   * Gives the editor at each use.
   */
  private final DefinitionTarget target;

  /**
   * Tells when the text page is active; null when the action is not bound to a page.
   */
  private TextOnlyPageDetector pageDetector;

  /**
   * Constructor.
   *
   * @param target Gives the editor at each use.
   */
  public DefinitionAction(DefinitionTarget target) {
    super("Go_to_definition", "XML_Document", Icons.GO_TO_DEFINITION, false, false, true);
    setDisabledImageDescriptor(Icons.GO_TO_DEFINITION_DISABLED);
    setActionDefinitionId("com.valtevik.editor.xsd.showDefinition");
    this.target = target;
  }

  /**
   * @param detector Tells when the text page is active.
   */
  public void setPageDetector(TextOnlyPageDetector detector) {
    this.pageDetector = detector;
  }

  /**
   * @see com.valtevik.editor.editors.actions.EditorAction#isApplicable(java.lang.String)
   */
  @Override
  public boolean isApplicable(String editorType) {
    return pageDetector == null || pageDetector.isActive();
  }

  /**
   * @see com.valtevik.editor.editors.actions.EditorAction#performAction()
   */
  @Override
  public void performAction() {
    showDefinition(target.getEditor());
  }

  /**
   * Selects the declaration of the component named at the caret.
   *
   * @param editor The editor.
   * @return <code>true</code> if a declaration was found and selected.
   */
  public boolean showDefinition(OxygenBaseEditor editor) {
    if (editor == null || editor.getDocument() == null) {
      return false;
    }
    IDocument document = editor.getDocument();
    String text = document.get();
    int caret = Math.min(editor.getCaretPosition(), text.length());
    int start = caret;
    while (start > 0 && isNameChar(text.charAt(start - 1))) {
      start--;
    }
    int end = caret;
    while (end < text.length() && isNameChar(text.charAt(end))) {
      end++;
    }
    String qName = text.substring(start, end);
    String localName = qName.substring(qName.indexOf(':') + 1);
    if (localName.isEmpty()) {
      return false;
    }
    Matcher m = Pattern.compile("\\sname\\s*=\\s*([\"'])" + Pattern.quote(localName) + "\\1").matcher(text);
    while (m.find()) {
      int valueStart = m.start(1) + 1;
      // The name attribute under the caret is the declaration itself: look for another one.
      if (valueStart != start) {
        editor.selectAndReveal(valueStart, localName.length());
        return true;
      }
    }
    if (logger.isDebugEnabled()) {
      logger.debug("No declaration of " + qName);
    }
    return false;
  }

  /**
   * @param c A character.
   * @return <code>true</code> if it can be part of a qualified name.
   */
  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':';
  }
}
