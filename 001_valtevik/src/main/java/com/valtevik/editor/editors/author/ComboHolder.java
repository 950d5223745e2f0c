/*
 * Holds a combo box together with the JFace viewer that fills it, so that callers can work with
 * the widget (text, items, listeners) and with the viewer (content, labels, selection) of the
 * same combo.
 */
package com.valtevik.editor.editors.author;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A combo and its viewer.
 */
public class ComboHolder {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ComboHolder.class.getName());

  /**
   * The viewer of the combo.
   */
  private final ComboViewer comboViewer;

  /**
   * Creates the combo in the parent.
   *
   * @param parent The parent.
   * @param style The SWT style of the combo, for example SWT.DROP_DOWN | SWT.READ_ONLY.
   * @param labelProvider The label provider of the viewer, <code>null</code> for the default one.
   */
  public ComboHolder(Composite parent, int style, ILabelProvider labelProvider) {
    comboViewer = new ComboViewer(new Combo(parent, style));
    if (labelProvider != null) {
      comboViewer.setLabelProvider(labelProvider);
    }
    logger.debug("Combo created with style {}", style);
  }

  /**
   * @return The combo widget.
   */
  public Combo getCombo() {
    return comboViewer.getCombo();
  }

  /**
   * @return The viewer of the combo.
   */
  public ComboViewer getComboViewer() {
    return comboViewer;
  }
}
