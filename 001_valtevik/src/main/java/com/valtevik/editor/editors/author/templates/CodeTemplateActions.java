package com.valtevik.editor.editors.author.templates;

import java.util.List;

import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.preferences.CodeTemplateItem;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.bindings.keys.SWTKeySupport;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Binds the key strokes of the code templates of an editor: while bound, a key stroke typed in
 * the editor's text that is the accelerator of a template inserts that template.
 */
public class CodeTemplateActions {

  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(CodeTemplateActions.class.getName());

  /**
   * The templates of the editor; the list is filled and emptied by the editor.
   */
  private final List<CodeTemplateItem> items;

  /**
   * The text widget the key listener is on, or <code>null</code> while unbound.
   */
  private StyledText boundText;

  /**
   * The scope of the key bindings.
   */
  private String scope;

  /**
   * Runs the template whose accelerator is typed.
   */
  private final VerifyKeyListener keyListener = new VerifyKeyListener() {
    @Override
    public void verifyKey(VerifyEvent event) {
      KeyStroke typed = SWTKeySupport.convertAcceleratorToKeyStroke(
          SWTKeySupport.convertEventToUnmodifiedAccelerator(event));
      for (CodeTemplateItem item : items) {
        String accelerator = item.getTemplate().getAccelerator();
        try {
          if (accelerator != null && KeyStroke.getInstance(accelerator).equals(typed)) {
            event.doit = false;
            item.run();
            return;
          }
        } catch (ParseException | IllegalArgumentException e) {
          log.debug("Cannot read the key stroke " + accelerator, e);
        }
      }
    }
  };

  /**
   * @param items The templates of the editor.
   */
  public CodeTemplateActions(List<CodeTemplateItem> items) {
    this.items = items;
  }

  /**
   * Binds the templates in the text of an editor.
   *
   * @param target The editor, or the multi-page editor that holds it.
   * @param scope The scope of the key bindings.
   */
  public void bind(Object target, String scope) {
    unbind();
    this.scope = scope;
    if (target instanceof IOxygenBaseEditor && ((IOxygenBaseEditor) target).getOxygenBaseEditor() != null) {
      StyledText text = ((IOxygenBaseEditor) target).getOxygenBaseEditor().getStyledText();
      if (text != null && !text.isDisposed()) {
        text.addVerifyKeyListener(keyListener);
        boundText = text;
      }
    }
  }

  /**
   * Removes the bindings.
   */
  public void unbind() {
    if (boundText != null && !boundText.isDisposed()) {
      boundText.removeVerifyKeyListener(keyListener);
    }
    boundText = null;
  }
}
