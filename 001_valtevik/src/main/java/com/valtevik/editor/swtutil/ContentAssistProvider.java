/*
 * Gives the annotation texts shown as tooltips over the items of a list control: the annotation
 * of the item under the mouse, or of the selected item. SwtUtil.installContentAssist puts a
 * provider on a control.
 */
package com.valtevik.editor.swtutil;

/**
 * Provider of the annotations of a control's items.
 */
public abstract class ContentAssistProvider {

  /**
   * @return The delay, in milliseconds, before an annotation is shown.
   */
  public abstract int getDelay();

  /**
   * @return The annotation of the selected item, or <code>null</code>.
   */
  public abstract String getSelectedAnnotation();

  /**
   * @param index The index of an item.
   * @return The annotation of that item, or <code>null</code>.
   */
  public abstract String getAnnotation(int index);

  /**
   * @return The characters that show the annotation of the selected item, or <code>null</code>.
   */
  public abstract char[] getActivationCharacters();
}
