/*
 * Text field that records the key stroke the user presses in it, shown in the platform's format
 * (for example Ctrl+Shift+T). Backspace on an empty stroke clears it. The stroke is given and
 * taken in the formal form stored in the options.
 */
package com.valtevik.editor.preferences.dialogs;

import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.KeySequenceText;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Field that records a key stroke.
 */
public class KeyStrokeField extends Composite {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(KeyStrokeField.class.getName());

  /**
   * Turns the key presses in the text into a key sequence.
   */
  private final KeySequenceText keySequenceText;

  /**
   * @param parent The parent composite.
   * @param sequence <code>true</code> to record a sequence of strokes, <code>false</code> for a
   *          single stroke that each new press replaces.
   */
  public KeyStrokeField(Composite parent, boolean sequence) {
    super(parent, SWT.NONE);
    GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);
    Text text = new Text(this, SWT.BORDER);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    keySequenceText = new KeySequenceText(text);
    if (!sequence) {
      keySequenceText.setKeyStrokeLimit(1);
    }
  }

  /**
   * @param keyStroke The key stroke in the formal form, <code>null</code> to clear the field.
   */
  public void setKeyStroke(String keyStroke) {
    KeySequence value = KeySequence.getInstance();
    if (keyStroke != null) {
      try {
        value = KeySequence.getInstance(keyStroke);
      } catch (ParseException e) {
        logger.debug("Cannot read the key stroke " + keyStroke, e);
      }
    }
    keySequenceText.setKeySequence(value);
  }

  /**
   * @return The recorded key stroke in the formal form, <code>null</code> if there is none.
   */
  public String getKeyStrokeText() {
    KeySequence value = keySequenceText.getKeySequence();
    return value == null || value.isEmpty() ? null : value.toString();
  }
}
