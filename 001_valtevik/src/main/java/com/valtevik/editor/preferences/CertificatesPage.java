/*
 * Builds the preference page for the keystore and certificate used to sign XML documents, and
 * checks on demand that these settings work. createPageContents creates the widgets and keeps them
 * in fields. readSettings fills those widgets from the options store and saveSettings writes them
 * back, so both rely on the page contents having been created first. The Validate button builds a
 * CertificateManager from the values on screen and reports the outcome through showError or
 * showSuccess. The two images are created with the page and released in dispose.
 */
package com.valtevik.editor.preferences;

import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.util.VariableInserter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.exml.editor.xmleditor.signature.CertificateManager;
import ro.sync.exml.editor.xmleditor.signature.KeystoreLoadException;
import ro.sync.util.editorvars.EditorVariables;

/**
 * The page for certificate info
 *
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class CertificatesPage extends DefaultPreferencePage {


  /**
   * Keystore type.
   */
  private Combo keystoreTypeCombo;
  /**
   * Keystore file.
   */
  private Text keystoreFileText;
  /**
   * Keystore password.
   */
  private Text keystorePasswordText;
  /**
   * Certificate alias.
   */
  private Text certificateAliasText;
  /**
   * Private key password.
   */
  private Text privateKeyPasswordText;
  /**
   * Browse.
   */
  private Image browseImage = Icons.browse.createImage();
  /**
   * Insert variables image
   */
  private Image insertVariablesImage = Icons.none.createImage();

  /**
   * Returns the outer single-column composite, which holds the title, the grid of labelled fields
   * and the Validate button below them.
   */
  @Override
  protected Control createPageContents(Composite parent) {
    Composite tabFolderComposite = SwtUtil.createComposite(parent, 1, 0);
    tabFolderComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    Composite certificatesTab = SwtUtil.createComposite(tabFolderComposite, 1, 0);
    certificatesTab.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

    Label xmlLabel = SwtUtil.createSectionLabel(certificatesTab, messages.getString("Xml_documents_signing_cerificates"));
    xmlLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));

    // Two-column grid holding each label next to its input widget. It is a child of the outer
    // composite, not of the titled certificatesTab.
    Composite certificatesComposite = SwtUtil.createComposite(tabFolderComposite, 2, 0);
    certificatesComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

    // Add keystore type combo.
    SwtUtil.createLabel(certificatesComposite, messages.getString("Keystore_Type") + ": ");
    keystoreTypeCombo = SwtUtil.createCombo(certificatesComposite, 4);
    keystoreTypeCombo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    // These two entries decide which extensions the browse dialog offers and whether the private
    // key password is passed on during validation.
    keystoreTypeCombo.add("PKCS12");
    keystoreTypeCombo.add("JKS");

    SwtUtil.addFiller(certificatesComposite);

    // Add keystore file field and a browse button.
    SwtUtil.createLabel(certificatesComposite, messages.getString("Keystore_File") + ": ");

    // Nested composite with zero margins, so the path text and its toolbar share one grid cell and
    // line up with the other fields. The width hint of 250 sets a preferred width, so a long path
    // does not widen the page.
    Composite compositePathWithButtons = new Composite(certificatesComposite, SWT.NONE);
    GridLayout gridLayout = new GridLayout(2, false);
    gridLayout.marginWidth = 0;
    gridLayout.marginHeight = 0;
    compositePathWithButtons.setLayout(gridLayout);

    GridData gridData_compositePathWithButtons = new GridData(SWT.FILL, SWT.NONE, true, false);
    gridData_compositePathWithButtons.widthHint = 250;
    compositePathWithButtons.setLayoutData(gridData_compositePathWithButtons);
    keystoreFileText = SwtUtil.createText(compositePathWithButtons);
    keystoreFileText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));


    final ToolBar tb = new ToolBar(compositePathWithButtons, SWT.FLAT | SWT.HORIZONTAL);

    final ToolItem editorVariableButton = new ToolItem(tb, SWT.PUSH);
    editorVariableButton.setImage(insertVariablesImage);
    editorVariableButton.setToolTipText(messages.getString("Insert_editor_variables"));
    editorVariableButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // A new menu is built on every click and tied to keystoreFileText, so the chosen variable
        // goes into the keystore path field.
        org.eclipse.swt.graphics.Point variablesMenu = VariableInserter.getItemPosition(tb, editorVariableButton);
        VariableInserter.insertVariable(variablesMenu, keystoreFileText, 8);
      }
    });

    final ToolItem browseButton = new ToolItem(tb, SWT.PUSH);
    browseButton.setImage(browseImage);
    browseButton.setToolTipText(messages.getString("Browse_for_local_file"));
    browseButton.addSelectionListener(new SelectionAdapter() {

      /**
       * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
       */
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Open file dialog
        FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
        // Any combo text other than "JKS", including an empty one, gets the PKCS12 extensions. The
        // trailing "*" still lets any file be picked.
        if ("JKS".equals(keystoreTypeCombo.getText())) {
          fileDialog.setFilterExtensions(new String[]{"*.jks", "*"});
        } else {
          fileDialog.setFilterExtensions(new String[]{"*.p12", "*.pfx", "*"});
        }
        String projectPath = fileDialog.open();
        // open returns null when the dialog is cancelled, and the field then keeps its previous
        // text.
        if (projectPath != null) {


          // The field receives the path converted by makeFileRelative2Frameworks, not the raw
          // dialog result.
          projectPath = EditorVariables.makeFileRelative2Frameworks(projectPath);


          keystoreFileText.setText(projectPath);
        }
      }
    });


    SwtUtil.createLabel(certificatesComposite, messages.getString("Keystore_Password")
            + ": ");
    keystorePasswordText = SwtUtil.createText(certificatesComposite);
    // Masks the typed characters, as for the private key password below.
    keystorePasswordText.setEchoChar('*');
    keystorePasswordText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

    SwtUtil.createLabel(certificatesComposite, messages.getString("Certificate_Alias") + ": ");
    certificateAliasText = SwtUtil.createText(certificatesComposite);
    certificateAliasText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

    SwtUtil.createLabel(certificatesComposite, messages.getString("Private_Key_Password") + ": ");
    privateKeyPasswordText =  SwtUtil.createText(certificatesComposite);
    privateKeyPasswordText.setEchoChar('*');
    privateKeyPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));


    SwtUtil.addFiller(certificatesComposite);
    Button validateButton = new Button(tabFolderComposite, SWT.PUSH);
    GridData testButtonGridData = new GridData(SWT.END, SWT.NONE, false, false);
    validateButton.setLayoutData(testButtonGridData);
    validateButton.setText(messages.getString("Validate"));
    validateButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        String certPassword;

        try {
          // For PKCS12 the private key password is passed as null, so that field is ignored during
          // validation. For "JKS" or any other text its contents are passed, even when empty.
          if ("PKCS12".equals(keystoreTypeCombo.getText())) {
            certPassword = null;
          } else {
            certPassword = privateKeyPasswordText.getText();
          }

          // Built from the current unsaved widget contents, so Validate checks what is on screen
          // rather than the stored options.
          CertificateManager mgr = new CertificateManager(
                  keystoreTypeCombo.getText(),
                  keystoreFileText.getText(),
                  keystorePasswordText.getText(),
                  certPassword,
                  certificateAliasText.getText()
          );

          // The certificate is checked before the private key, so only the first failure is
          // reported. For example, a wrong alias yields the certificate message even if the key
          // would also fail.
          if (mgr.getCertificate() == null) {
            showError(messages.getString("Could_not_obtain_the_certificate"));
          } else if (mgr.getPrivateKey() == null) {
            showError(messages.getString("Could_not_obtain_private_key"));
          } else {
            showSuccess(messages.getString("The_certificate_options_are_valid"));
          }
        } catch (KeystoreLoadException kse) {
          showError(messages.getString("Could_not_obtain_keystore"));
        }
      }
    });

    return tabFolderComposite;
  }

  @Override
  public void dispose() {
    // Both images are created when the page object is constructed and are owned by it, so they are
    // disposed here before the superclass cleans up.
    browseImage.dispose();
    insertVariablesImage.dispose();
    super.dispose();
  }
  /**
   * Display an error message.
   *
   * @param description Description.
   */
  private void showError(String description) {
    // Every failure uses the same dialog title, and the specific reason is passed in as the
    // description.
    SwtUtil.showError(getShell(), messages.getString("Invalid_signature"), description);
  }

  /**
   * Display a success message
   *
   * @param description Description.
   */
  private void showSuccess(String description) {
    // The info dialog gets a title matching the error dialog's, with the success text as its body.
    SwtUtil.showInformation(getShell(), messages.getString("Valid_signature"), description);
  }


  @Override
  protected void initializePageValues() {
    // String properties are set directly, while the passwords below are mapped from null to an
    // empty field.
    keystoreTypeCombo.setText(options.getStringProperty( "certificates.keystore.type"));
    keystoreFileText.setText(options.getStringProperty( "certificates.keystore.file"));

    String password =  options.getPasswordProperty( "certificates.keystore.password");
    keystorePasswordText.setText(password != null ? password : "");

    certificateAliasText.setText(options.getStringProperty( "certificates.certificate.alias"));

    password =  options.getPasswordProperty( "certificates.private.key.password");
    privateKeyPasswordText.setText(password != null ? password : "");

  }

  @Override
  protected void storePageValues() {
    options.setStringProperty( "certificates.keystore.type", keystoreTypeCombo.getText());
    options.setStringProperty(
            "certificates.keystore.file",
            keystoreFileText.getText()
    );

    String password = keystorePasswordText.getText();
    // An empty password is stored as null, which mirrors readSettings turning null into "".
    // Clearing the field and saving therefore removes the stored password, and reopening the page
    // shows the field empty again.
    options.setPasswordProperty( "certificates.keystore.password", password.length() > 0 ? password : null);

    password = privateKeyPasswordText.getText();
    // The private key password follows the same rule. It is saved even for PKCS12, although
    // validation ignores it there.
    options.setPasswordProperty( "certificates.private.key.password", password.length() > 0 ? password : null);

    options.setStringProperty(
            "certificates.certificate.alias",
            certificateAliasText.getText()
    );

  }

  @Override
  public String getHelpPageID() {
    // Identifier that the base page uses to open the help topic for this page.
    return "preferences-certificates";
  }

  @Override
  protected String getOptionPaneKey() {
    // Key that identifies this page's option pane to the base class.
    return "key.certificates.option.pane";
  }
}
