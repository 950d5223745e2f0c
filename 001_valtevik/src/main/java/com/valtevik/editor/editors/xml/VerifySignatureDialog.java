/*
 * The dialog of the Verify signature command: the user picks a signed XML file and the XML
 * signature in it is checked with the key that the signature carries; the outcome is shown.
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
import java.io.File;
import java.security.Key;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.List;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyValue;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The dialog of the Verify signature command.
 */
public class VerifySignatureDialog extends BaseDialog {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(VerifySignatureDialog.class.getName());

  /**
   * The file field.
   */
  private Text fileText;

  /**
   * @param parentShell The parent shell.
   */
  public VerifySignatureDialog(Shell parentShell) {
    super(parentShell);
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    // Three columns hold, in order, the label, the path field and the browse button.
    area.setLayout(new GridLayout(3, false));
    new Label(area, SWT.NONE).setText(messages.getString("URL") + ":");
    fileText = new Text(area, SWT.BORDER);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = 300;
    fileText.setLayoutData(data);
    Button browse = new Button(area, SWT.PUSH);
    browse.setText("...");
    browse.addListener(SWT.Selection, e -> {
      // The file dialog returns null when cancelled, so the field keeps its text.
      String file = new FileDialog(getShell(), SWT.OPEN).open();
      if (file != null) {
        fileText.setText(file);
      }
    });
    return area;
  }

  /**
   * Checks the signature and shows the outcome.
   */
  @Override
  protected void okPressed() {
    String message;
    try {
      // The trimmed text is read as a local file path; a valid signature gives true, a signature
      // that doesn't match gives false.
      message = verify(new File(fileText.getText().trim())) ? "The signature is valid." : "The signature is not valid.";
    } catch (Exception e) {
      // Any failure (unreadable file, no signature, no usable key) ends up here, and its message
      // is shown instead of a verdict.
      logger.debug(e.getMessage(), e);
      message = "The signature cannot be checked: " + e.getMessage();
    }
    MessageDialog.openInformation(getShell(), messages.getString("Verify_signature"), message);
    // The dialog closes after the outcome is shown, whether or not the check could run.
    super.okPressed();
  }

  /**
   * @param file A signed XML file.
   * @return <code>true</code> if its first signature is valid.
   * @throws Exception If the file has no signature or cannot be read.
   */
  static boolean verify(File file) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // Namespace awareness is needed so that getElementsByTagNameNS and the signature API can match
    // elements in the XML Signature namespace.
    dbf.setNamespaceAware(true);
    // These three features stop the parser from expanding external entities and from loading an
    // external DTD while reading the picked file.
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    Document doc = dbf.newDocumentBuilder().parse(file);
    // This finds Signature elements in the XML Signature namespace anywhere in the document, not
    // only at the root.
    NodeList signatures = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
    if (signatures.getLength() == 0) {
      throw new Exception("no XML signature");
    }
    // Only the first signature in document order is checked, and its key comes from the selector
    // below.
    DOMValidateContext context = new DOMValidateContext(new KeyInfoKeySelector(), signatures.item(0));
    // This turns on the JDK's secure validation mode, which restricts the algorithms and
    // transforms that a signature may use.
    context.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.TRUE);
    XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
    // The result covers both the signature value and the digests of its references.
    return signature.validate(context);
  }

  /**
   * Selects the public key that the signature's KeyInfo carries, as a key value or a certificate.
   */
  private static class KeyInfoKeySelector extends KeySelector {
    @Override
    public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method,
        XMLCryptoContext context) throws KeySelectorException {
      // A signature without KeyInfo skips the loop and ends in the exception at the bottom.
      if (keyInfo != null) {
        // The KeyInfo items are tried in order, and the first one that yields a public key is
        // used.
        for (Object content : keyInfo.getContent()) {
          PublicKey key = null;
          if (content instanceof KeyValue) {
            try {
              key = ((KeyValue) content).getPublicKey();
            } catch (java.security.KeyException e) {
              throw new KeySelectorException(e);
            }
          } else if (content instanceof X509Data) {
            // When an X509Data holds several certificates, the loop overwrites the key, so the
            // last certificate's key is kept.
            for (Object data : ((X509Data) content).getContent()) {
              if (data instanceof X509Certificate) {
                key = ((X509Certificate) data).getPublicKey();
              }
            }
          }
          if (key != null) {
            final Key found = key;
            // KeySelectorResult has the single method getKey, so a lambda works here; found is a
            // final copy because key is reassigned.
            return () -> found;
          }
        }
      }
      // This exception reaches okPressed through unmarshal or validate and is shown there as the
      // reason the check failed.
      throw new KeySelectorException("No key in the signature");
    }
  }

  @Override
  protected String getTitleKey() {
    // The same translation key is used for the title of the outcome message.
    return "Verify_signature";
  }

  @Override
  public String getHelpPageID() {
    return "verify-signature";
  }
}
