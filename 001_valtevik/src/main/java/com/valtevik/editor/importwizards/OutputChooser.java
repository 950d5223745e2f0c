/*
 * Part of an export dialog that chooses where the output goes: a preview, or a file typed or
 * browsed for; and whether an XML Schema of the output is written too, to a file of its own.
 * Every change is told to stateChanged.
 */
package com.valtevik.editor.importwizards;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Chooses the output of an export.
 */
public abstract class OutputChooser {

  /**
   * The translator of the messages.
   */
  private static final Translator translator = TranslationManager.getTranslator();

  /**
   * The "preview" choice, <code>null</code> when no preview is offered.
   */
  private final Button previewButton;

  /**
   * The "write to file" choice.
   */
  private final Button fileButton;

  /**
   * The output file path.
   */
  private final Text fileText;

  /**
   * The "write an XML Schema" option.
   */
  private final Button schemaButton;

  /**
   * The XML Schema file path.
   */
  private final Text schemaText;

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param allowPreview <code>true</code> to offer a preview instead of a file.
   */
  public OutputChooser(Composite parent, boolean allowPreview) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(3, false));
    composite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    if (allowPreview) {
      previewButton = new Button(composite, SWT.RADIO);
      previewButton.setText(translator.getString("Preview"));
      GridData span = new GridData();
      span.horizontalSpan = 3;
      previewButton.setLayoutData(span);
      previewButton.setSelection(true);
      previewButton.addListener(SWT.Selection, e -> changed());
    } else {
      previewButton = null;
    }
    fileButton = new Button(composite, SWT.RADIO);
    fileButton.setText(translator.getString("Save_as") + ":");
    fileButton.setSelection(!allowPreview);
    fileButton.addListener(SWT.Selection, e -> changed());
    fileText = new Text(composite, SWT.SINGLE | SWT.BORDER);
    fileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    fileText.addListener(SWT.Modify, e -> stateChanged());
    browse(composite, fileText, "*.xml");
    schemaButton = new Button(composite, SWT.CHECK);
    schemaButton.setText(translator.getString("Generate_XML_Schema") + ":");
    schemaButton.addListener(SWT.Selection, e -> changed());
    schemaText = new Text(composite, SWT.SINGLE | SWT.BORDER);
    schemaText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    schemaText.addListener(SWT.Modify, e -> stateChanged());
    browse(composite, schemaText, "*.xsd");
    changed();
  }

  /**
   * Adds a button that browses for the file of the field.
   */
  private static void browse(Composite parent, final Text field, final String extension) {
    Button button = new Button(parent, SWT.PUSH);
    button.setText(translator.getString("Browse") + "...");
    button.addListener(SWT.Selection, e -> {
      FileDialog dialog = new FileDialog(parent.getShell(), SWT.SAVE);
      dialog.setFilterExtensions(new String[] {extension, "*.*"});
      String path = dialog.open();
      if (path != null) {
        field.setText(path);
      }
    });
  }

  /**
   * Enables the fields of the choices made, then tells the change.
   */
  private void changed() {
    fileText.setEnabled(fileButton.getSelection());
    schemaText.setEnabled(schemaButton.getSelection());
    stateChanged();
  }

  /**
   * Told of every change of the choices.
   */
  public abstract void stateChanged();

  /**
   * @return <code>true</code> when a preview is chosen.
   */
  public boolean isPreviewEnabled() {
    return previewButton != null && previewButton.getSelection();
  }

  /**
   * @return <code>true</code> when writing to a file is chosen.
   */
  public boolean isWriteToFile() {
    return fileButton.getSelection();
  }

  /**
   * @return The output file, <code>null</code> when none is given.
   */
  public File getOutputFile() {
    String path = fileText.getText().trim();
    return path.isEmpty() ? null : new File(path);
  }

  /**
   * @return <code>true</code> when an XML Schema is written too.
   */
  public boolean isUseSchema() {
    return schemaButton.getSelection();
  }

  /**
   * @param create <code>true</code> when the file is about to be written: its folder is made.
   * @return The XML Schema file, <code>null</code> when none is given.
   */
  public File getSchemaFile(boolean create) {
    String path = schemaText.getText().trim();
    File file = path.isEmpty() ? null : new File(path);
    if (file != null && create && file.getAbsoluteFile().getParentFile() != null) {
      file.getAbsoluteFile().getParentFile().mkdirs();
    }
    return file;
  }
}
