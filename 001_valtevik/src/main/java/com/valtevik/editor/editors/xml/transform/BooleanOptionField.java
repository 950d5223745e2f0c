/*
 * A check box bound to a boolean option: it starts with the option's stored value and gives back
 * the option key and the current state, which the scenario dialogs store when they close.
 */
package com.valtevik.editor.editors.xml.transform;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.options.Options;

/**
 * A check box that shows and edits one boolean option.
 */
public class BooleanOptionField {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(BooleanOptionField.class.getName());

  /**
   * The key of the option.
   */
  private final String optionKey;

  /**
   * The check box.
   */
  private final Button checkBox;

  /**
   * Creates the check box, selected when the option is set.
   *
   * @param parent The parent composite.
   * @param text The text of the check box.
   * @param optionKey The key of the boolean option.
   */
  public BooleanOptionField(Composite parent, String text, String optionKey) {
    this.optionKey = optionKey;
    checkBox = new Button(parent, SWT.CHECK);
    checkBox.setText(text);
    checkBox.setSelection(Options.getInstance().getBooleanProperty(optionKey));
    if (logger.isDebugEnabled()) {
      logger.debug("Option field for " + optionKey);
    }
  }

  /**
   * @return The key of the option.
   */
  public String getOptionKey() {
    return optionKey;
  }

  /**
   * @return <code>true</code> if the check box is selected.
   */
  public boolean getValue() {
    return checkBox.getSelection();
  }
}
