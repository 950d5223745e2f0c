package com.valtevik.editor.editors.quickassist;

import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.quickassist.IQuickAssistProcessor;

/**
 * A quick assist processor of a text editor that can also tell where the light bulb that
 * announces its proposals goes.
 */
public interface QuickAssistProcessor extends IQuickAssistProcessor {

  /**
   * @param context The invocation context, at the caret.
   * @return The start and end offsets of the range the proposals apply to, or <code>null</code>
   * when there are none.
   */
  int[] computeLightBulbRange(IQuickAssistInvocationContext context);
}
