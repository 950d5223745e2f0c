/*
 * Panel of an export that shows its output: after an export that was not opened in an editor,
 * the panel shows the XML written, or a line saying that nothing was written.
 */
package com.valtevik.editor.importwizards;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.export.Exporter;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Shows the output of an export.
 */
public class OutputPanel {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(OutputPanel.class.getName());

  /**
   * The translator of the messages.
   */
  private static final Translator translator = TranslationManager.getTranslator();

  /**
   * The most characters of output shown.
   */
  private static final int MAX_SHOWN = 200000;

  /**
   * The output text.
   */
  private final Text output;

  /**
   * The exporter the panel works for.
   */
  private Exporter listener;

  /**
   * Constructor.
   *
   * @param parent The parent.
   */
  public OutputPanel(Composite parent) {
    Group group = new Group(parent, SWT.NONE);
    group.setText(translator.getString("Output"));
    group.setLayout(new GridLayout(1, false));
    output = new Text(group, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
    output.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
  }

  /**
   * @param listener The exporter the panel works for.
   */
  public void setListener(Exporter listener) {
    this.listener = listener;
  }

  /**
   * Empties the output.
   */
  public void reset() {
    if (!output.isDisposed()) {
      output.setText("");
    }
  }

  /**
   * Shows the output of an export.
   *
   * @param source The source exported.
   * @param xmlFile The file written, may be <code>null</code>.
   * @param rowsWritten The rows written.
   */
  public void finishExport(String source, File xmlFile, int rowsWritten) {
    String text = source + ": " + translator.getString("No_rows_written");
    if (xmlFile != null && xmlFile.isFile()) {
      try {
        text = new String(Files.readAllBytes(xmlFile.toPath()), StandardCharsets.UTF_8);
        if (text.length() > MAX_SHOWN) {
          text = text.substring(0, MAX_SHOWN) + "\n...";
        }
      } catch (IOException e) {
        logger.error(e.getMessage(), e);
        text = e.getMessage();
      }
    }
    final String shown = text;
    output.getDisplay().asyncExec(() -> {
      if (!output.isDisposed()) {
        output.setText(shown);
      }
    });
  }
}
