package com.valtevik.editor.editors.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.sync.exml.options.Options;

/**
 * The Sign dialog signs the editor's document with the certificate of the Certificates options.
 */
class SignDialogTest {

  /** The parent shell. */
  private Shell shell;

  @AfterEach
  void tearDown() {
    if (shell != null) {
      shell.dispose();
    }
    for (String key : new String[] {"certificates.keystore.file", "certificates.keystore.type",
        "certificates.keystore.password", "certificates.certificate.alias",
        "certificates.private.key.password"}) {
      Options.getInstance().setStringProperty(key, null);
    }
  }

  @Test
  void okSignsTheDocumentEnveloped(@TempDir Path tmp) throws Exception {
    File keystore = tmp.resolve("signer.p12").toFile();
    Process keytool = new ProcessBuilder(
        new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
        "-alias", "signer", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Signer",
        "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret",
        "-keypass", "secret").inheritIO().start();
    assertEquals(0, keytool.waitFor());
    Options options = Options.getInstance();
    options.setStringProperty("certificates.keystore.file", keystore.getPath());
    options.setStringProperty("certificates.keystore.type", "PKCS12");
    options.setStringProperty("certificates.keystore.password", "secret");
    options.setStringProperty("certificates.certificate.alias", "signer");
    options.setStringProperty("certificates.private.key.password", "secret");

    shell = new Shell(Display.getDefault());
    Document document = new Document("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<order><item>pen</item></order>");
    SignDialog dialog = new SignDialog(shell, document, "\n", tmp.resolve("order.xml").toUri().toString(), false);
    dialog.setBlockOnOpen(false);
    dialog.open();
    Button ok = findButton(dialog.getShell(), IDialogConstants.OK_ID);
    assertTrue(ok.isEnabled(), "the certificate was read");
    ok.notifyListeners(SWT.Selection, null);

    assertEquals(SignDialog.RESULT_SIGNED, dialog.getResult());
    String signed = document.get();
    assertTrue(signed.contains("<item>pen</item>"), signed);
    assertTrue(signed.contains("SignatureValue"), signed);
    assertTrue(signed.indexOf("Signature") > signed.indexOf("<order"), signed);
  }

  /** @return The button of the dialog with the ID. */
  private static Button findButton(Composite parent, int id) {
    for (Control child : parent.getChildren()) {
      if (child instanceof Button && Integer.valueOf(id).equals(child.getData())) {
        return (Button) child;
      } else if (child instanceof Composite) {
        Button found = findButton((Composite) child, id);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
