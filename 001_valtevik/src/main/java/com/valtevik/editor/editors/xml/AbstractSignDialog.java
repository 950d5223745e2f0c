/*
 * Base of the XML signing dialogs. It builds the parts that every signing dialog shares: in file
 * mode the input file, output file and "open in editor" fields; the signature algorithm area; the
 * canonicalization group (the subclass may put its own choices first, then the exclusive and
 * inclusive canonicalizations with and without comments); the options group with the row of the
 * referenced element ID; and the status area. The subclass supplies the algorithm and status
 * areas, chooses the default canonicalization and does the signing on OK. The encoding used when
 * the signed text replaces the document is the one the document declares.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SwtUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Base of the signing dialogs.
 */
public abstract class AbstractSignDialog extends Dialog {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractSignDialog.class.getName());

  /**
   * Translates the labels.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The encoding declaration of an XML document.
   */
  private static final Pattern ENCODING = Pattern.compile(
      "^<\\?xml[^>]*encoding\\s*=\\s*[\"']([^\"']+)[\"']");

  /**
   * The result of the dialog, set by the subclass.
   */
  protected int result;

  /**
   * The document signed outside file mode; may be null in file mode.
   */
  protected final IDocument document;

  /**
   * The line delimiter of the document.
   */
  protected final String lineDelimiter;

  /**
   * The system ID of the document; also the initial input file in file mode.
   */
  protected final String systemId;

  /**
   * The encoding the document declares, UTF-8 when it declares none.
   */
  protected final String encoding;

  /**
   * <code>true</code> when a file is signed into an output file instead of the document.
   */
  protected final boolean fileMode;

  /**
   * The filters of the file choosers.
   */
  protected final String[] fileFilters = {"*.xml", "*.*"};

  /**
   * The options group.
   */
  protected Group optionsGroup;

  /**
   * The row of the referenced element ID, in the options group.
   */
  protected Composite signerRow;

  /**
   * The ID of the element to sign; empty signs the whole document.
   */
  protected ComboViewer signerCombo;

  /**
   * The input file, in file mode.
   */
  protected UrlField inputFileField;

  /**
   * The output file, in file mode.
   */
  protected Text outputFileText;

  /**
   * Whether the output file is opened in an editor, in file mode.
   */
  protected Button openInEditorButton;

  /**
   * The canonicalization choices.
   */
  protected Button exclusiveC14nButton;
  protected Button exclusiveC14nWithCommentsButton;
  protected Button inclusiveC14nButton;
  protected Button inclusiveC14nWithCommentsButton;

  /**
   * @param parentShell The parent shell.
   * @param document The document, may be null in file mode.
   * @param lineDelimiter The line delimiter of the document.
   * @param systemId The system ID of the document.
   * @param fileMode <code>true</code> to sign a file into an output file.
   */
  public AbstractSignDialog(Shell parentShell, IDocument document, String lineDelimiter,
      String systemId, boolean fileMode) {
    super(parentShell);
    this.document = document;
    this.lineDelimiter = lineDelimiter;
    this.systemId = systemId;
    this.fileMode = fileMode;
    String declared = null;
    if (document != null) {
      Matcher m = ENCODING.matcher(document.get());
      if (m.find()) {
        declared = m.group(1);
      }
    }
    this.encoding = declared != null ? declared : "UTF-8";
  }

  /**
   * Builds the shared parts and lets the subclass add its own.
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite container = (Composite) super.createDialogArea(parent);
    container.setLayout(new GridLayout(1, false));

    if (fileMode) {
      Composite files = SwtUtil.createComposite(container, 3, SWT.NONE);
      SwtUtil.createLabel(files, messages.getString("Input") + ": ");
      inputFileField = new UrlField(files, systemId);
      SwtUtil.createLabel(files, messages.getString("Output") + ": ");
      outputFileText = SwtUtil.createText(files);
      outputFileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      Button browse = new Button(files, SWT.PUSH);
      browse.setText("...");
      browse.addListener(SWT.Selection, e -> {
        FileDialog fd = new FileDialog(getShell(), SWT.SAVE);
        fd.setFilterExtensions(fileFilters);
        String chosen = fd.open();
        if (chosen != null) {
          outputFileText.setText(chosen);
        }
      });
      openInEditorButton = SwtUtil.createCheckBox(files, messages.getString("Open_in_editor"));
      openInEditorButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
    }

    createSignatureAlgorithmArea(container);

    Group c14nGroup = SwtUtil.createGroup(container, SWT.NONE, 1);
    c14nGroup.setText(messages.getString("Canonicalization"));
    c14nGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    createCanonicalizationGroup(c14nGroup);
    exclusiveC14nButton = SwtUtil.createRadioButton(c14nGroup, messages.getString("Exclusive"));
    exclusiveC14nWithCommentsButton = SwtUtil.createRadioButton(c14nGroup,
        messages.getString("Exclusive_with_comments"));
    inclusiveC14nButton = SwtUtil.createRadioButton(c14nGroup, messages.getString("Inclusive"));
    inclusiveC14nWithCommentsButton = SwtUtil.createRadioButton(c14nGroup,
        messages.getString("Inclusive_with_comments"));
    selectDefaultCanonicalization();

    optionsGroup = SwtUtil.createGroup(container, SWT.NONE, 2);
    optionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    signerRow = SwtUtil.createComposite(optionsGroup, 4, SWT.NONE);
    GridData rowData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    rowData.horizontalSpan = 2;
    signerRow.setLayoutData(rowData);
    SwtUtil.createLabel(signerRow, messages.getString("Reference_ID") + ": ");
    signerCombo = new ComboViewer(signerRow, SWT.DROP_DOWN);
    signerCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    signerCombo.setContentProvider(new ListContentProvider());

    createStatusArea(container);
    return container;
  }

  /**
   * Adds the signature algorithm choice.
   *
   * @param parent The dialog area.
   */
  protected abstract void createSignatureAlgorithmArea(Composite parent);

  /**
   * Adds the status line.
   *
   * @param parent The dialog area.
   */
  protected abstract void createStatusArea(Composite parent);

  /**
   * Adds the subclass's own canonicalization choices, before the shared ones.
   *
   * @param canonicalizationGroup The canonicalization group.
   */
  protected abstract void createCanonicalizationGroup(Group canonicalizationGroup);

  /**
   * Selects the default canonicalization.
   */
  protected abstract void selectDefaultCanonicalization();

  /**
   * Shows an error in a message box.
   *
   * @param error The error.
   */
  protected void showError(String error) {
    logger.debug("Signing error: {}", error);
    SwtUtil.showError(getShell(), messages.getString("Sign"), error);
  }

  /**
   * @return The result of the dialog.
   */
  public int getResult() {
    return result;
  }

  /**
   * A field holding a file path or URL, with a browse button.
   */
  protected static class UrlField {

    /**
     * The text of the path or URL.
     */
    private final Text text;

    /**
     * @param parent The parent, with two free columns.
     * @param initial The initial URL, may be null.
     */
    UrlField(Composite parent, String initial) {
      text = SwtUtil.createText(parent);
      text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      if (initial != null) {
        text.setText(initial);
      }
      Button browse = new Button(parent, SWT.PUSH);
      browse.setText("...");
      browse.addListener(SWT.Selection, e -> {
        String chosen = new FileDialog(parent.getShell(), SWT.OPEN).open();
        if (chosen != null) {
          text.setText(new File(chosen).toURI().toString());
        }
      });
    }

    /**
     * @return The URL in the field, a plain path made a file URL; null when empty or wrong.
     */
    public URL getURL() {
      String value = text.getText().trim();
      if (value.isEmpty()) {
        return null;
      }
      try {
        return new URL(value);
      } catch (MalformedURLException e) {
        try {
          return new File(value).toURI().toURL();
        } catch (MalformedURLException e1) {
          return null;
        }
      }
    }
  }
}
