package com.valtevik.editor.editors.xml;

import com.valtevik.editor.document.DocumentReader;
import com.valtevik.editor.swtutil.ActionButton;
import com.valtevik.editor.swtutil.FileSaveDialog;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SwtUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import ro.sync.basic.io.SharedByteArrayOutputStream;
import ro.sync.basic.util.URLUtil;
import ro.sync.document.EncodingUtil;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.xmleditor.signature.CertificateLoadException;
import ro.sync.exml.editor.xmleditor.signature.CertificateSource;
import ro.sync.exml.editor.xmleditor.signature.XmlSigner;
import ro.sync.exml.options.Options;
import ro.sync.exml.serialize.DomSerializer;
import ro.sync.options.OptionsListener;
import com.valtevik.editor.util.EditorOpener;
import com.valtevik.editor.util.FileUtil;

/**
 * The dialog which sign the content of the current document.
 */
public class SignDialog extends AbstractSignDialog {
  /**
   * Result signed.
   */
  public static final int RESULT_SIGNED = 1;
  /**
   * Result failed.
   */
  public static final int RESULT_FAILED = -1;
  /**
   * Result cancelled.
   */
  private static final int RESULT_CANCELLED = 0;
  
  /**
   * Enveloped button. For parameter the signature in the same XML file as the
   * document. Detached button. For parameter the signature in a new XML file.
   */
  private Button envelopeRadio;

  /**
   * Append the keyinfo to the signature.
   */
  private Button appendKeyInfo;
  /**
   * Radio button for None Canonicalization option.
   */
  private Button noneButton;

  /**
   * List that contains as items the algorithms used in signing.
   */
  private ComboViewer algorithmCombo;
  /**
   * The last selected algorithm.
   */
  private static ISelection lastAlgorithmSelection = null;
  /**
   * Identifier used for None Canonicalization option.
   */
  private static final String NO_C14N_ALGORITHM = "NO_C14N";
  /**
   * Image of the certificate signing.
   */
  private Image signIcon = Icons.CERTIFICATE.createImage();
  
  /**
   * The signer IDs used.
   */
  private static Set signerIds = new HashSet();
  /**
   * The last selected signer ID.
   */
  private static String lastSignerId;
  /**
   * Label that presents the certificate state.
   */
  private Label statusLabel;
  /**
   * Composite that is the status line of the dialog.
   */
  private Composite statusArea;
  /**
   * Action button for preferences pane.
   */
  private ActionButton preferencesButton;

  
  /**
   * Listeners to some options.
   */
  private List<OptionsListener> propertyListeners;
  /**
   * ID of the signature. Identifies uniquely the signature.
   */
  private Text signerIdText;
  
  /**
   * Constructor.
   * 
   * @param parentShell The parent shell.
   * @param document The document to be signed.
   * @param dialogTitle The title of the dialog.
   * @param dialogMessage The message of the dialog.
   * @param showFileUi Flag passed to the superclass dialog.
   */
  public SignDialog(Shell parentShell, IDocument document, String dialogTitle, String dialogMessage, boolean showFileUi) {
    super(parentShell, document, dialogTitle, dialogMessage, showFileUi);
  }

  /**
   * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(messages.getString("Sign"));
  }

  /**
   * Get the dialog result.
   * 
   * @return the dialog result: RESULT_SIGNED = 1, RESULT_FAILED = -1 or
   *         RESULT_CANCELLED = 0;
   */
  @Override
  public int getResult() {
    // Set by performSign, by showError and by Cancel.
    return result;
  }

  /**
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite container = (Composite) super.createDialogArea(parent);

    // signerIds and lastSignerId are static, so signer IDs used in earlier dialogs of this session
    // are offered again and the last one is preselected.
    signerCombo.setInput(signerIds);
    if(lastSignerId != null) {
      signerCombo.setSelection(new StructuredSelection(lastSignerId), true);
    }
    
    optionsGroup.setText(messages.getString("Transformation_options"));
    
    // Signer ID. 
    SwtUtil.createLabel(signerRow, "ID: ");
    signerIdText = SwtUtil.createText(signerRow);
    signerIdText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    
    Composite envelopedRow = SwtUtil.createComposite(optionsGroup, 2, 0);
    GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
    gridData.horizontalSpan = 2;
    envelopedRow.setLayoutData(gridData);
    envelopeRadio = SwtUtil.createRadioButton(envelopedRow, 
        messages.getString("Envelope"));
    Button detachedButton = SwtUtil.createRadioButton(envelopedRow, 
        messages.getString("Detached"));
    // Both radios share envelopedRow, so SWT keeps them mutually exclusive; enveloped is the
    // default.
    envelopeRadio.setSelection(true);
    detachedButton.setSelection(false);

    appendKeyInfo = SwtUtil.createCheckBox(envelopedRow, 
        messages.getString("Append_keyinfo"));
    // KeyInfo is appended by default.
    appendKeyInfo.setSelection(true);
    
    // This runs once before the option listeners exist, to set the initial combo and status. It
    // also runs before the button bar exists, which is why setCertificateStatus tolerates a
    // missing OK button.
    refreshCertificateState();

    propertyListeners = new ArrayList<OptionsListener>(5);
    // A change to the certificate alias, keystore file, keystore password, keystore type or
    // private key password re-checks the certificate. These listeners are removed again in
    // close().
    propertyListeners.add(
        new OptionsListener(new String[]{"certificates.certificate.alias"}) {
          public void update() {
            refreshCertificateState();
          }
        }
    );

    propertyListeners.add(
        new OptionsListener(new String[]{"certificates.keystore.file"}) {
          public void update() {
            refreshCertificateState();
          }
        }
    );
    propertyListeners.add(
        new OptionsListener(new String[]{"certificates.keystore.password"}) {
          public void update() {
            refreshCertificateState();
          }
        }
    );
    propertyListeners.add(
        new OptionsListener(new String[]{"certificates.keystore.type"}) {
          public void update() {
            refreshCertificateState();
          }
        }
    );
    propertyListeners.add(
        new OptionsListener(new String[]{"certificates.private.key.password"}) {
          public void update() {
            refreshCertificateState();
          }
        }
    );
    
    // Put the listeners. 
    for (OptionsListener l : propertyListeners) {
      Options.getInstance().addPropertyListener(l);
    }
    
    return container;
  }
  
  /**
   * Checks the configured certificate and updates the algorithm combo and the status line.
   */
  protected void refreshCertificateState() {
    // Algorithms for the combo box.
    String[] algorithms = new String[0];
    
    // Check the certificate.
    try {
      CertificateSource certificateSource = new CertificateSource();
      X509Certificate cert = certificateSource.getCertificate();
      PrivateKey privateKey = certificateSource.getPrivateKey();
      // Both the certificate and the private key are required. Otherwise the algorithm combo is
      // disabled and emptied, and the status line shows the error.
      if(cert != null && privateKey != null) {
        algorithmCombo.getCombo().setEnabled(true);
        
        // Hide the status line.
        setCertificateStatus(null, null);
        
        // Put the only suitable algorithm in the combo box.
        if ("DSA".equalsIgnoreCase(cert.getPublicKey().getAlgorithm())) {
          // A DSA public key can only be used with DSA-SHA1, so that is the only choice offered.
          algorithms = new String[]{"http://www.w3.org/2000/09/xmldsig#dsa-sha1"};
        } else {
          algorithms = XmlSigner.getSignatureAlgorithms();
        }
      } else {
        algorithmCombo.getCombo().setEnabled(false);
        setCertificateStatus(messages.getString("Could_not_obtain_the_certificate"), messages.getString("You_must_configure_a_valid_certificate")); //$NON-NLS-1$ //$NON-NLS-2$
      }
    } catch(CertificateLoadException cer) {
      algorithmCombo.getCombo().setEnabled(false);
      setCertificateStatus(messages.getString("Could_not_obtain_the_certificate"), messages.getString("You_must_configure_a_valid_certificate")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    // With no usable certificate this sets an empty list and no selection is made.
    algorithmCombo.setInput(Arrays.asList(algorithms));
    if (algorithms.length > 0) {
      // lastAlgorithmSelection is static and shared by all dialogs. If restoring it leaves nothing
      // selected, the first algorithm is taken instead.
      if (lastAlgorithmSelection != null) {
        // Set the last combo selection.
        algorithmCombo.setSelection(lastAlgorithmSelection, true);
      }
      if (algorithmCombo.getSelection().isEmpty()) {
        // If there is no selection, select the first item.
        algorithmCombo.setSelection(new StructuredSelection(algorithms[0]), true);
      }
    }
  }
  
  /**
   * @see com.valtevik.editor.editors.xml.AbstractSignDialog#createSignatureAlgorithmArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected void createSignatureAlgorithmArea(Composite parent) {
    Composite algorithmRow = SwtUtil.createComposite(parent, 2, 0);
    ((GridLayout)algorithmRow.getLayout()).marginHeight = 0;
    ((GridLayout)algorithmRow.getLayout()).marginWidth = 0;
    algorithmRow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    
    SwtUtil.createLabel(algorithmRow, messages.getString("Signature_algorithm") + ": ");
    
    algorithmCombo = new ComboViewer(algorithmRow, SWT.DROP_DOWN | SWT.READ_ONLY);
    GridData comboLayoutData = new GridData(
        SWT.FILL, 
        SWT.CENTER, 
        true, 
        false);
    algorithmCombo.getCombo().setLayoutData(comboLayoutData);
    algorithmCombo.setContentProvider(new ListContentProvider());
    algorithmCombo.setLabelProvider(new LabelProvider() {
      /**
       * Prepare a better presentation for an URI.
       */
      @Override
      public String getText(Object element) {
        String result = (String) element;
        // Known algorithm URIs get short display names; any other value is shown as the URI
        // itself.
        if (result == "http://www.w3.org/2000/09/xmldsig#dsa-sha1") {
          result = "DSA";
        } else if (result == "http://www.w3.org/2000/09/xmldsig#rsa-sha1") {
          result = "RSA with SHA1";
        } else if (result == "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256") {
          result = "RSA with SHA256";
        } else if (result == "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384") {
          result = "RSA with SHA384";
        } else if (result == "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512") {
          result = "RSA with SHA512";
        } else if (result == "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha1") {
          result = "ECDSA with SHA1";
        } else if (result == "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256") {
          result = "ECDSA with SHA256";
        } else if (result == "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384") {
          result = "ECDSA with SHA384";
        } else if (result == "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha512") {
          result = "ECDSA with SHA512";
        }
        return result;
      }
    });
  }
  
  /**
   * @see com.valtevik.editor.editors.xml.AbstractSignDialog#createStatusArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected void createStatusArea(Composite parent) {
    // This status line will hide a view when it is empty.
    statusArea = new Composite(parent, SWT.NONE) {

        @Override
        public Point computeSize(int wHint, int hHint, boolean chagned) {
          Point size = null;
          // With an empty status label the area reports zero size and takes no room in the layout.
          if (statusLabel.getText().length() == 0) {
            size = new Point(0, 0);
          } else {
            size = super.computeSize(wHint, hHint, chagned);
          }
          return size;
        }  
      };

    GridLayout layout = new GridLayout();
    // Three columns: icon, message label and preferences button.
    layout.numColumns = 3;
    statusArea.setLayout(layout);
    
    // Hide it. setCertificateStatus will show it if necessary.
    statusArea.setVisible(false);
    
    // icon
    Label signIconLabel = SwtUtil.createLabel(statusArea, ""); //$NON-NLS-1$
    signIconLabel.setImage(signIcon);
    
    statusLabel = SwtUtil.createLabel(statusArea, "");
    
    preferencesButton = new ActionButton(statusArea, "") { //$NON-NLS-1$
      @Override
      protected void performAction() {
        org.eclipse.ui.dialogs.PreferencesUtil.createPreferenceDialogOn(getShell(), "com.valtevik.editor.preferences.CertificatesPage", null, null).open();
      }
    };
  }
  
  /**
   * @see org.eclipse.jface.dialogs.TrayDialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    super.createButtonsForButtonBar(parent);
    
    // OK to sign, cancel to close
    getButton(IDialogConstants.OK_ID).setText(
        messages.getString("Sign"));
    // OK starts disabled when refreshCertificateState has already put an error in the status
    // label.
    getButton(IDialogConstants.OK_ID).setEnabled(statusLabel
        .getText().length() == 0);
    getButton(IDialogConstants.CANCEL_ID).setText(
        messages.getString("Cancel"));
  }

  /**
   * Performs the signing when the OK button is pressed.
   */
  private void performSign() {
    try {
      // Remembered before signing, so it is kept even when signing fails.
      lastAlgorithmSelection = algorithmCombo.getSelection();
      
      CertificateSource certificateSource = new CertificateSource();
      
      // Outside file mode the editor document itself is signed. In file mode, the input URL is
      // signed into an output file.
      if(!fileMode) {
        // In this branch the signer ID is remembered before signing; in file mode it is remembered
        // only after signing returns.
        lastSignerId = signerCombo.getCombo().getText();
        if(lastSignerId != null && lastSignerId.length() > 0) {
          signerIds.add(lastSignerId);
        }
        
        InputSource inputSource = new InputSource(
            new DocumentReader(document));
        inputSource.setSystemId(systemId);
        
        if(envelopeRadio.getSelection()) {
          Writer resultWriter = XmlSigner.sign(
              inputSource, 
              getCanonicalizationMethod(), 
              signerCombo.getCombo().getText(), 
              signerIdText.getText(), 
              certificateSource, 
              (String) ((IStructuredSelection)algorithmCombo.getSelection()).getFirstElement(), 
              envelopeRadio.getSelection(), 
              appendKeyInfo.getSelection());
          // The signed text replaces the whole document, with its encoding declaration updated to
          // the document's encoding.
          document.set(EncodingUtil.updateEncoding(resultWriter.toString(), encoding));
          result = RESULT_SIGNED;
        } else {
          // Show the dialog to open the signature in another file.
          FileSaveDialog dlg = new FileSaveDialog(
              getShell(), 
              fileFilters, 
              1, 
              SWT.SAVE, 
              false);
          // Open the dialog.
          // Get 0 if OK was pressed and not 0 otherwise.
          if(dlg.open() == 0) {
            // Get the file selected.
            IFile file = (IFile) dlg.getSelectedResources()[0];
            // Writes only when the file is new or the user confirms overwriting it.
            if(!file.exists() ||
                SwtUtil.showConfirmDialog(
                getShell(), messages.getString("Overwrite"), //$NON-NLS-1$
                messages.getString("Overwrite") + " " + file.getName() + "?")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
              // The stream which will store the result.
              SharedByteArrayOutputStream resultStream = new SharedByteArrayOutputStream();
              // Create the serializer.
              DomSerializer serializer = new DomSerializer();
              serializer.setOutputStream(resultStream);
              // Sign the document and write it directly to the serializer.
              Document returnDocument = XmlSigner.signToDocument(
                  inputSource,
                  getCanonicalizationMethod(), 
                  signerCombo.getCombo().getText(), 
                  signerIdText.getText(), 
                  certificateSource, 
                  (String) ((IStructuredSelection)algorithmCombo.getSelection()).getFirstElement(), 
                  envelopeRadio.getSelection(), 
                  appendKeyInfo.getSelection(),
                  URLUtil.correct(file.getLocation().toFile())); 
              serializer.serialize(returnDocument);
              
              // The buffer is complete before it is read back as the file content.
              resultStream.close();
              // Write the result at the output location.
              if(!file.exists()) {
                // create is used for a new file and setContents for an existing one. FORCE writes
                // even when the workspace is out of sync with the file system.
                file.create(resultStream.getInputStream(), 
                    IResource.FORCE, new NullProgressMonitor());
              } else {
                file.setContents(resultStream.getInputStream(), IResource.FORCE, new NullProgressMonitor());
              }
              try {
                // Depth 0 refreshes only the file itself.
                file.refreshLocal(0, new NullProgressMonitor());
              } catch(OperationCanceledException oce) {
                // Don't care.
              }
            }
          }
        }
      } else {
        // Get the file selected in the field.
        URL inputURL = inputFileField.getURL();
        if(inputURL != null) {
          // Get the output file.
          String outputFileName = outputFileText
              .getText();
          // An empty output name shows an error and returns without closing, so the user can
          // correct it; showError also marks the result as failed.
          if("".equals(outputFileName)) {
            showError(messages.getString("No_output_file_specified"));
            return;
          } else {
            // Create the source for input.
            InputSource inputSource = new InputSource(
                inputURL.toString());
            // Create the file for result.
            File outputFile = new File(outputFileName);
            // If the result file is not absolute and the input file is absolute.
            if(!outputFile.isAbsolute()) {
              File sourceFile = URLUtil.getCanonicalFileFromFileUrl(inputURL);
              if(sourceFile != null) {
                // Create the file in the directory of the source file.
                outputFile = new File(sourceFile.getParentFile(),
                    outputFileName);
              }
            }
            // If the file does not exist or OK selected for overwrite then create the result.
            if(!outputFile.exists() ||
                SwtUtil.showConfirmDialog(
                    getShell(),
                    messages.getString("Overwrite"), //$NON-NLS-1$
                    messages.getString("Overwrite") + " " + outputFile.getName() + "?")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
              Document returnDocument = XmlSigner.signToDocument(
                  inputSource, getCanonicalizationMethod(), 
                  signerCombo.getCombo().getText(), 
                  signerIdText.getText(), 
                  certificateSource, 
                  (String) ((IStructuredSelection)algorithmCombo.getSelection()).getFirstElement(), 
                  envelopeRadio.getSelection(), 
                  appendKeyInfo.getSelection(),
                  URLUtil.correct(outputFile));
              
              // Remembered only after signToDocument returned without an exception.
              lastSignerId = signerCombo.getCombo().getText();
              if(lastSignerId != null && lastSignerId.length() > 0) {
                signerIds.add(lastSignerId);
              }
              
              // Write the result.
              OutputStream outputStream = new FileOutputStream(outputFile);
              try {
                // Create the serializer.
                DomSerializer serializer = new DomSerializer();
                serializer.setOutputStream(outputStream);
                // Write the signed document to the serializer.
                serializer.serialize(returnDocument);
              } finally {
                // Close the output stream because the result is written.
                outputStream.close();
              }
              

              // The output file may lie outside the workspace; only a workspace file is refreshed.
              IFile iFile = FileUtil.getWorkspaceFile(new Path(outputFile.getAbsolutePath())); 
              if(iFile != null) {
                // Sync.
                try {
                  iFile.refreshLocal(0, new NullProgressMonitor());
                } catch (Exception ex) {
                  // Don't care.
                }
              }
              
              // Open in editor.
              if(openInEditorButton.getSelection()) {
                try {
                  EditorOpener.openFile(outputFile, null);
                } catch (PartInitException e) {
                  // Nothing can be done.
                }
              }
              
              // Result is OK.
              result = RESULT_SIGNED;
            } 
          }
        } else {
          showError(messages.getString("No_input_file_specified"));
          return;
        }
      }
      
      // Close the dialog
      close();
    } catch (Throwable e) {
      // Any failure shows its message and keeps the dialog open with RESULT_FAILED. For an
      // XMLSecurityException, the wrapped cause's message is appended on a new line.
      String message = e.getMessage();
      if (e instanceof XMLSecurityException) {
        Exception cause = ((XMLSecurityException)e).getOriginalException();
        if (cause != null) {
          message += "\n" + cause.getMessage();
        }
      }
      showError(message);
    }
  }
  
  /**
   * Get the prefix of the selected canonicalization method.
   * 
   * @return The prefix of the canonicalization method URL.
   */
  private String getCanonicalizationMethod() {
    String result = "";
    
    // The first selected radio wins; an empty string is returned when none is selected.
    if (noneButton.getSelection()) {
      result = NO_C14N_ALGORITHM; 
    } else if(exclusiveC14nButton.getSelection()) {
      result = "http://www.w3.org/2001/10/xml-exc-c14n#";
    } else if(exclusiveC14nWithCommentsButton.getSelection()) {
      result = "http://www.w3.org/2001/10/xml-exc-c14n#WithComments";
    } else if(inclusiveC14nButton.getSelection()) {
      result = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
    } else if(inclusiveC14nWithCommentsButton.getSelection()) {
      result = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments";
    }
    
    return result;
  }
  
  /**
   * Show an error to the user.
   * 
   * @param error The error to show.
   */
  @Override
  protected void showError(String error) {
    // Every error shown by this dialog sets the result to failed, including errors after which the
    // dialog stays open.
    super.showError(error);
    // Result if failed.
    result = RESULT_FAILED;
  }
  
  /**
   * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
   */
  @Override
  protected void buttonPressed(int buttonId) {
    switch (buttonId) {
      case IDialogConstants.OK_ID :
        // OK does not close the dialog directly. performSign closes it itself unless it reported
        // an error.
        performSign();
        break;
      case IDialogConstants.CANCEL_ID :
        // Cancel was pressed, close the dialog
        {
          result = RESULT_CANCELLED;
          close();
        }
        break;
    }
  }

  /**
   * @see com.valtevik.editor.editors.xml.AbstractSignDialog#createCanonicalizationGroup(org.eclipse.swt.widgets.Group)
   */
  @Override
  protected void createCanonicalizationGroup(Group canonicalizationGroup) {
    noneButton = SwtUtil.createRadioButton(canonicalizationGroup, 
        messages.getString("None"));
  }
  
  /**
   * @see com.valtevik.editor.editors.xml.AbstractSignDialog#selectDefaultCanonicalization()
   */
  @Override
  protected void selectDefaultCanonicalization() {
    // None is the default canonicalization.
    noneButton.setSelection(true);
  }
  
  /** 
   * Set the certificate status line.
   * @param error The error status.
   * @param solution The solution to the error.
   */
  private void setCertificateStatus(String error, String solution) {
    boolean errorExists = (error != null) && (error.length() > 0);
    // The status area is shown only for a non-empty error, and OK is enabled only when there is
    // none. The parent layout below re-runs the zero-size check in computeSize.
    statusArea.setVisible(errorExists);
    
    statusLabel.setText((error == null) ? "" : error); //$NON-NLS-1$
    preferencesButton.setText((solution == null) ? "" : solution); //$NON-NLS-1$
    
    Button okButton = getButton(IDialogConstants.OK_ID);
    // Null while the button bar is not yet created, as during createDialogArea.
    if (okButton != null) {
      okButton.setEnabled(! errorExists);
    }
    // Layout the parent composite. 
    statusArea.getParent().layout(true);
  }
  
  /**
   * Called when the dialogue is closed.
   */
  @Override
  public boolean close() {
    // Remove the property listeners. 
    for (OptionsListener l : propertyListeners) {
      // The listeners are registered on the global Options instance, so they must be removed to
      // stop refreshes of a closed dialog. The icon image is disposed here as well.
      Options.getInstance().removePropertyListener(l);
    }
    
    // Dispose the icon
    signIcon.dispose();
    
    return super.close();
  }
}
