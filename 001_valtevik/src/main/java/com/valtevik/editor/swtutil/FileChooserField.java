/*
 * A file path field: a text field followed by a Browse button that opens a file dialog filtered
 * by the given extensions. Each change of the path, typed or chosen, calls pathChanged, which
 * subclasses override to react.
 */
package com.valtevik.editor.swtutil;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * A text field with a Browse button that chooses a file.
 */
public class FileChooserField extends Composite {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(FileChooserField.class.getName());

  /**
   * Translator for the button text.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * The path text field.
   */
  private final Text pathText;

  /**
   * The Browse button.
   */
  private final Button browseButton;

  /**
   * The owner's callback, may be <code>null</code>.
   */
  private final FileChooserCallback callback;

  /**
   * Constructor.
   *
   * @param columns The number of columns the field spans in a parent with a grid layout.
   * @param parent The parent.
   * @param callback The owner's callback, may be <code>null</code>.
   * @param extensions The file dialog filters, for example "*.zip".
   * @param openDialog <code>true</code> to open an existing file, <code>false</code> to save one.
   * @param editable <code>true</code> if the path can be typed.
   * @param widthInChars The width of the text field in characters.
   */
  public FileChooserField(int columns, Composite parent, FileChooserCallback callback, final String[] extensions,
      final boolean openDialog, boolean editable, int widthInChars) {
    super(parent, SWT.NONE);
    this.callback = callback;
    GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);
    if (parent.getLayout() instanceof GridLayout) {
      setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, columns, 1));
    }
    pathText = new Text(this, SWT.BORDER | SWT.SINGLE);
    pathText.setEditable(editable);
    GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(pathText);
    textData.widthHint = gc.getFontMetrics().getAverageCharacterWidth() > 0
        ? (int) (gc.getFontMetrics().getAverageCharacterWidth() * widthInChars) : SWT.DEFAULT;
    gc.dispose();
    pathText.setLayoutData(textData);
    pathText.addModifyListener(e -> pathChanged());
    browseButton = new Button(this, SWT.PUSH);
    browseButton.setText(messages.getString("Browse"));
    browseButton.addListener(SWT.Selection, e -> {
      FileDialog dialog = new FileDialog(getShell(), openDialog ? SWT.OPEN : SWT.SAVE);
      if (extensions != null) {
        dialog.setFilterExtensions(extensions);
      }
      String current = pathText.getText().trim();
      if (!current.isEmpty()) {
        File file = new File(current);
        if (file.getParentFile() != null) {
          dialog.setFilterPath(file.getParentFile().getAbsolutePath());
        }
        dialog.setFileName(file.getName());
      }
      String chosen = dialog.open();
      if (chosen != null) {
        logger.debug("Chosen file {}", chosen);
        // setText fires the modify listener, which calls pathChanged.
        pathText.setText(chosen);
      }
    });
  }

  /**
   * Called after each change of the path. Subclasses react here.
   */
  protected void pathChanged() {
    // Nothing by default.
  }

  /**
   * @param path The path to show.
   */
  public void setPath(String path) {
    pathText.setText(path != null ? path : "");
  }

  /**
   * @return The path in the field, trimmed.
   */
  public String getPath() {
    return pathText.getText().trim();
  }
}
