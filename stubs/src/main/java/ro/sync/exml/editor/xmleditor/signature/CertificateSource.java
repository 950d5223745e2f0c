// Stand-in for the absent core library: the signing certificate and private key configured in the Certificates options.
package ro.sync.exml.editor.xmleditor.signature;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import ro.sync.exml.options.Options;

/**
 * Reads the signing certificate and private key from the key store named by the options
 * certificates.keystore.file / .type / .password, certificates.certificate.alias and
 * certificates.private.key.password.
 */
public class CertificateSource {

  private KeyStore keyStore;

  /**
   * @return The key store of the options, loaded once.
   * @throws CertificateLoadException If it is not configured or cannot be read.
   */
  private KeyStore getKeyStore() throws CertificateLoadException {
    if (keyStore == null) {
      Options options = Options.getInstance();
      String file = options.getStringProperty("certificates.keystore.file");
      if (file == null || file.isEmpty()) {
        throw new CertificateLoadException("No key store is configured.", null);
      }
      String type = options.getStringProperty("certificates.keystore.type");
      String password = options.getStringProperty("certificates.keystore.password");
      try (InputStream in = new FileInputStream(file)) {
        KeyStore ks = KeyStore.getInstance(type == null || type.isEmpty() ? KeyStore.getDefaultType() : type);
        ks.load(in, password == null ? null : password.toCharArray());
        keyStore = ks;
      } catch (Exception e) {
        throw new CertificateLoadException("Cannot read the key store " + file + ": " + e.getMessage(), e);
      }
    }
    return keyStore;
  }

  /**
   * @return The configured certificate, null when the alias holds none.
   * @throws CertificateLoadException If the key store cannot be read.
   */
  public X509Certificate getCertificate() throws CertificateLoadException {
    try {
      Certificate cert = getKeyStore().getCertificate(
          Options.getInstance().getStringProperty("certificates.certificate.alias"));
      return cert instanceof X509Certificate ? (X509Certificate) cert : null;
    } catch (CertificateLoadException e) {
      throw e;
    } catch (Exception e) {
      throw new CertificateLoadException(e.getMessage(), e);
    }
  }

  /**
   * @return The configured private key, null when the alias holds none.
   * @throws CertificateLoadException If the key store or the key cannot be read.
   */
  public PrivateKey getPrivateKey() throws CertificateLoadException {
    try {
      String password = Options.getInstance().getStringProperty("certificates.private.key.password");
      Key key = getKeyStore().getKey(
          Options.getInstance().getStringProperty("certificates.certificate.alias"),
          password == null ? new char[0] : password.toCharArray());
      return key instanceof PrivateKey ? (PrivateKey) key : null;
    } catch (CertificateLoadException e) {
      throw e;
    } catch (Exception e) {
      throw new CertificateLoadException(e.getMessage(), e);
    }
  }
}
