/*
 * Creates the SWT in-place editor of each Author form control. The form control's "type"
 * argument picks the editor: a text field (a text area when rows or columns are given), a
 * popup list, check boxes, a date picker, a URL chooser, an action button or a button that
 * opens a menu of actions. A new editor is created for each editing session.
 */
package com.valtevik.editor.editors.author.inplace;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.component.editor.InplaceEditorFactory;
import ro.sync.ecss.extensions.api.editor.AbstractInplaceEditor;
import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * Factory of the SWT in-place editors.
 */
public class SwtInplaceFactory implements InplaceEditorFactory {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SwtInplaceFactory.class.getName());

  /**
   * The package of the editors.
   */
  private static final String PACKAGE = SwtInplaceFactory.class.getPackage().getName() + ".";

  /**
   * The editor of each form control type other than "text", by simple class name.
   */
  private static final java.util.Map<String, String> EDITORS = new java.util.HashMap<String, String>();
  static {
    EDITORS.put("combo", "ListInplaceEditor");
    EDITORS.put("popupSelection", "ListInplaceEditor");
    EDITORS.put("check", "CheckboxInplaceEditor2");
    EDITORS.put("datePicker", "DatePickerEditor");
    EDITORS.put("urlChooser", "UrlInplaceEditor");
    EDITORS.put("button", "ActionInplaceEditor");
    EDITORS.put("buttonGroup", "MenuButtonEditor");
  }

  /**
   * The shared instance.
   */
  private static final SwtInplaceFactory instance = new SwtInplaceFactory();

  /**
   * Use getInstance.
   */
  private SwtInplaceFactory() {
  }

  /**
   * @return The shared instance.
   */
  public static SwtInplaceFactory getInstance() {
    return instance;
  }

  /**
   * Creates the editor that the form control's type asks for.
   *
   * @param context The in-place context.
   * @return The editor, or null for an unknown type.
   */
  @Override
  public AbstractInplaceEditor createEditor(AuthorInplaceContext context) {
    Object type = context.getArguments().get("type");
    String editorClass = null;
    if ("text".equals(type)) {
      boolean area = context.getArguments().get("rows") != null
          || context.getArguments().get("columns") != null;
      editorClass = area ? "TextAreaEditor" : "TextFieldEditor";
    } else if (type != null) {
      editorClass = EDITORS.get(type.toString());
    }
    AbstractInplaceEditor editor = null;
    if (editorClass != null) {
      // The editors are looked up by name, so that a form control whose editor is not in the
      // build is rendered but not edited, instead of breaking all the others.
      try {
        editor = (AbstractInplaceEditor) Class.forName(PACKAGE + editorClass)
            .getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException | LinkageError e) {
        logger.warn("Cannot create the in-place editor " + editorClass + ": " + e, e);
      }
    } else if (logger.isDebugEnabled()) {
      logger.debug("No in-place editor for the form control type " + type);
    }
    return editor;
  }
}
