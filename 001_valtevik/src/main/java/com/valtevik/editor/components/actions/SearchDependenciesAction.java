/*
 * The "Component dependencies" command of the component-aware editors: for the component declared
 * around the caret (the nearest start tag with a name attribute before it) it lists the qualified
 * names that the component refers to (type, element, ref, base, message, binding, element and
 * attribute references ...) and reports them in the status line.
 */
package com.valtevik.editor.components.actions;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.OxygenBaseEditor;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.EditorStatus;

/**
 * Lists the components the component at the caret depends on.
 */
public class SearchDependenciesAction extends AbstractSchemaAction {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(SearchDependenciesAction.class.getName());

  /**
   * A start tag with a name attribute: group 1 is the element name, group 2 the component name.
   */
  private static final Pattern DECLARATION = Pattern.compile("<([\\w.:-]+)[^<>]*?\\sname\\s*=\\s*[\"']([^\"']+)[\"']");

  /**
   * A reference attribute: group 1 is the referenced qualified name.
   */
  private static final Pattern REFERENCE = Pattern.compile(
      "\\s(?:type|element|ref|base|message|binding|itemType|substitutionGroup)\\s*=\\s*[\"']([^\"']+)[\"']");

  /**
   * The editor.
   */
  private final OxygenBaseEditor editor;

  /**
   * @param editor The editor.
   */
  public SearchDependenciesAction(OxygenBaseEditor editor) {
    super("Component_dependencies", "XML_Document");
    this.editor = editor;
  }

  /**
   * @see com.valtevik.editor.AbstractSchemaAction#performAction()
   */
  @Override
  protected void performAction() {
    String text = editor.getDocument().get();
    int caret = Math.min(editor.getCaretPosition(), text.length());
    Matcher declaration = DECLARATION.matcher(text);
    int start = -1;
    String elementName = null;
    String componentName = null;
    while (declaration.find() && declaration.start() <= caret) {
      start = declaration.start();
      elementName = declaration.group(1);
      componentName = declaration.group(2);
    }
    if (start < 0) {
      editor.setStatus(new EditorStatus(translator.getString("Component_dependencies") + " - " + translator.getString("Failed"), true, 1));
      return;
    }
    int end = findClosingTag(text, elementName, start);
    int selfClose = text.indexOf("/>", start);
    if (end < 0 || (selfClose >= 0 && selfClose < text.indexOf('>', start) + 1)) {
      end = text.indexOf('>', start) + 1;
    }
    Set<String> dependencies = new LinkedHashSet<String>();
    Matcher reference = REFERENCE.matcher(text.substring(start, Math.max(end, start)));
    while (reference.find()) {
      dependencies.add(reference.group(1));
    }
    logger.debug("Dependencies of {}: {}", componentName, dependencies);
    editor.setStatus(new EditorStatus(componentName + " -> " + String.join(", ", dependencies), true, 0));
  }

  /**
   * @return The offset of the closing tag matching the start tag at start, counting nested elements of the same name, or -1.
   */
  private static int findClosingTag(String text, String elementName, int start) {
    Matcher tag = Pattern.compile("<(/?)" + Pattern.quote(elementName) + "(?![\\w.:-])[^<>]*?(/?)>").matcher(text);
    tag.region(start, text.length());
    int depth = 0;
    while (tag.find()) {
      if (!tag.group(1).isEmpty()) {
        depth--;
        if (depth == 0) {
          return tag.start();
        }
      } else if (tag.group(2).isEmpty()) {
        depth++;
      }
    }
    return -1;
  }
}
