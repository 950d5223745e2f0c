// Stand-in for the absent core library: the signing certificate and private key, read from a keystore through java.security.KeyStore.
package ro.sync.exml.editor.xmleditor.signature;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

public class CertificateManager {
  private final KeyStore keyStore;
  private final String alias;
  private final String keyPassword;
  private final String storePassword;

  /**
   * Loads the keystore.
   *
   * @param type PKCS12 or JKS.
   * @param file The keystore file path.
   * @param storePassword The keystore password.
   * @param keyPassword The private key password, null to use the keystore password.
   * @param alias The certificate alias.
   * @throws KeystoreLoadException When the keystore cannot be read.
   */
  public CertificateManager(String type, String file, String storePassword, String keyPassword, String alias)
      throws KeystoreLoadException {
    this.alias = alias;
    this.keyPassword = keyPassword;
    this.storePassword = storePassword;
    try (InputStream in = new FileInputStream(file)) {
      keyStore = KeyStore.getInstance(type);
      keyStore.load(in, storePassword != null ? storePassword.toCharArray() : null);
    } catch (Exception e) {
      throw new KeystoreLoadException(e.getMessage(), e);
    }
  }

  /** @return The certificate under the alias, null if there is none. */
  public Certificate getCertificate() {
    try {
      return keyStore.getCertificate(alias);
    } catch (Exception e) {
      return null;
    }
  }

  /** @return The private key under the alias, null if it cannot be recovered. */
  public PrivateKey getPrivateKey() {
    try {
      String password = keyPassword != null ? keyPassword : storePassword;
      return (PrivateKey) keyStore.getKey(alias, password != null ? password.toCharArray() : null);
    } catch (Exception e) {
      return null;
    }
  }
}
