/*
 * The dialog of the Canonicalize command (and of Sign, which canonicalizes the same way before
 * the signature): the user picks the canonicalization algorithm and the output file, and the
 * document text is canonicalized with Apache Santuario and written there. getResult tells how it
 * ended: 1 done, -1 failed, 0 cancelled.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.swtutil.BaseDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import org.xml.sax.InputSource;
import org.apache.xml.security.c14n.Canonicalizer;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The dialog of the Canonicalize command.
 */
public class CanonicalizeDialog extends BaseDialog {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(CanonicalizeDialog.class.getName());

  /**
   * The algorithms offered.
   */
  private static final String[] ALGORITHMS = {
    Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS,
    Canonicalizer.ALGO_ID_C14N_WITH_COMMENTS,
    Canonicalizer.ALGO_ID_C14N_EXCL_OMIT_COMMENTS,
    Canonicalizer.ALGO_ID_C14N_EXCL_WITH_COMMENTS};

  /**
   * The document.
   */
  private final IDocument document;

  /**
   * The line delimiter of the document.
   */
  private final String lineDelimiter;

  /**
   * The system ID of the document.
   */
  private final String systemId;

  /**
   * <code>true</code> when the dialog serves the Sign command.
   */
  private final boolean sign;

  /**
   * The algorithm radio buttons.
   */
  private Button[] algorithmButtons;

  /**
   * The output file field.
   */
  private Text outputText;

  /**
   * 1 done, -1 failed, 0 cancelled.
   */
  private int result;

  /**
   * @param parentShell The parent shell.
   * @param document The document.
   * @param lineDelimiter The line delimiter of the document.
   * @param systemId The system ID of the document.
   * @param sign <code>true</code> when the dialog serves the Sign command.
   */
  public CanonicalizeDialog(Shell parentShell, IDocument document, String lineDelimiter, String systemId, boolean sign) {
    super(parentShell);
    this.document = document;
    this.lineDelimiter = lineDelimiter;
    this.systemId = systemId;
    this.sign = sign;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(new GridLayout(3, false));
    algorithmButtons = new Button[ALGORITHMS.length];
    for (int i = 0; i < ALGORITHMS.length; i++) {
      algorithmButtons[i] = new Button(area, SWT.RADIO);
      algorithmButtons[i].setText(ALGORITHMS[i]);
      algorithmButtons[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
    }
    algorithmButtons[0].setSelection(true);
    new Label(area, SWT.NONE).setText(messages.getString("Output") + ":");
    outputText = new Text(area, SWT.BORDER);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = 300;
    outputText.setLayoutData(data);
    Button browse = new Button(area, SWT.PUSH);
    browse.setText("...");
    browse.addListener(SWT.Selection, e -> {
      FileDialog fd = new FileDialog(getShell(), SWT.SAVE);
      String file = fd.open();
      if (file != null) {
        outputText.setText(file);
      }
    });
    return area;
  }

  @Override
  protected void okPressed() {
    String algorithm = ALGORITHMS[0];
    for (int i = 0; i < algorithmButtons.length; i++) {
      if (algorithmButtons[i].getSelection()) {
        algorithm = ALGORITHMS[i];
      }
    }
    String output = outputText.getText().trim();
    try (OutputStream out = new FileOutputStream(output)) {
      org.apache.xml.security.Init.init();
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      InputSource source = new InputSource(new StringReader(document.get()));
      Canonicalizer.getInstance(algorithm).canonicalizeSubtree(
          factory.newDocumentBuilder().parse(source), out);
      result = 1;
    } catch (Exception e) {
      logger.warn("Cannot canonicalize " + systemId + ": " + e.getMessage(), e);
      result = -1;
    }
    super.okPressed();
  }

  @Override
  public int open() {
    result = 0;
    return super.open();
  }

  /**
   * @return 1 if the output was written, -1 if it failed, 0 if the user cancelled.
   */
  public int getResult() {
    return result;
  }

  @Override
  protected String getTitleKey() {
    return sign ? "Sign" : "Canonicalize";
  }

  @Override
  public String getHelpPageID() {
    return sign ? "sign-documents" : "canonicalize-documents";
  }
}
