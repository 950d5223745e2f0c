/*
 * A field that chooses the file a result is saved to: a text field with the path followed by a
 * Browse button that opens a save dialog. The path picked in the dialog gets its extension from
 * the extension appender, when one is given. Each change of the path calls onChange, which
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
 * Chooser of the file to save to.
 */
public class FileSaveChooser extends Composite {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(FileSaveChooser.class.getName());

  /**
   * Translator for the button text.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * The path field.
   */
  private final Text pathText;

  /**
   * The Browse button.
   */
  private final Button browseButton;

  /**
   * Constructor.
   *
   * @param columns The number of columns the chooser spans in a parent with a grid layout.
   * @param parent The parent.
   * @param appender Adds the extension to a chosen path, may be <code>null</code>.
   * @param filters The file dialog filters, may be <code>null</code>.
   * @param confirmOverwrite <code>true</code> to confirm the overwrite of an existing file.
   * @param editable <code>true</code> if the path can be typed.
   * @param widthInChars The width of the path field in characters, 0 for the default.
   */
  public FileSaveChooser(int columns, Composite parent, final ExtensionAppender appender, final String[] filters,
      final boolean confirmOverwrite, boolean editable, int widthInChars) {
    super(parent, SWT.NONE);
    GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);
    if (parent.getLayout() instanceof GridLayout) {
      setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, Math.max(columns, 1), 1));
    }
    pathText = new Text(this, SWT.BORDER | SWT.SINGLE);
    pathText.setEditable(editable);
    GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    if (widthInChars > 0) {
      textData.widthHint = widthInChars * 8;
    }
    pathText.setLayoutData(textData);
    pathText.addModifyListener(e -> onChange());
    browseButton = new Button(this, SWT.PUSH);
    browseButton.setText(messages.getString("Browse"));
    browseButton.addListener(SWT.Selection, e -> {
      FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
      dialog.setOverwrite(confirmOverwrite);
      if (filters != null) {
        dialog.setFilterExtensions(filters);
      }
      String current = getPath();
      if (!current.isEmpty()) {
        File file = new File(current);
        if (file.getParentFile() != null) {
          dialog.setFilterPath(file.getParentFile().getAbsolutePath());
        }
        dialog.setFileName(file.getName());
      }
      String chosen = dialog.open();
      if (chosen != null) {
        String path = appender != null ? appender.appendExtension(chosen) : chosen;
        logger.debug("Save to {}", path);
        pathText.setText(path);
      }
    });
  }

  /**
   * Constructor of a chooser spanning one column, without filters.
   *
   * @param parent The parent.
   * @param appender Adds the extension to a chosen path, may be <code>null</code>.
   * @param confirmOverwrite <code>true</code> to confirm the overwrite of an existing file.
   * @param editable <code>true</code> if the path can be typed.
   * @param widthInChars The width of the path field in characters.
   */
  public FileSaveChooser(Composite parent, ExtensionAppender appender, boolean confirmOverwrite, boolean editable,
      int widthInChars) {
    this(1, parent, appender, null, confirmOverwrite, editable, widthInChars);
  }

  /**
   * Constructor of an editable chooser spanning one column, without filters.
   *
   * @param parent The parent.
   * @param appender Adds the extension to a chosen path, may be <code>null</code>.
   * @param confirmOverwrite <code>true</code> to confirm the overwrite of an existing file.
   */
  public FileSaveChooser(Composite parent, ExtensionAppender appender, boolean confirmOverwrite) {
    this(1, parent, appender, null, confirmOverwrite, true, 0);
  }

  /**
   * Called after each change of the path. Subclasses react here.
   */
  protected void onChange() {
    // Nothing by default.
  }

  /**
   * @param path The path to show.
   */
  public void setPath(String path) {
    pathText.setText(path != null ? path : "");
  }

  /**
   * @return The path, trimmed.
   */
  public String getPath() {
    return pathText.getText().trim();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    pathText.setEnabled(enabled);
    browseButton.setEnabled(enabled);
  }

  @Override
  public void setToolTipText(String text) {
    super.setToolTipText(text);
    pathText.setToolTipText(text);
  }
}
