// Stand-in for the absent core library: XML digital signatures; it hands on to Apache Santuario xmlsec.
package ro.sync.exml.editor.xmleditor.signature;

import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Signs XML documents with Apache Santuario.
 */
public final class XmlSigner {

  /**
   * The value of the canonicalization argument that asks for no canonicalization transform.
   */
  private static final String NO_C14N = "NO_C14N";

  private XmlSigner() {
  }

  /**
   * @return The signature algorithms offered for RSA and EC keys.
   */
  public static String[] getSignatureAlgorithms() {
    return new String[] {
        XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256,
        XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA384,
        XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA512,
        XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA1,
        XMLSignature.ALGO_ID_SIGNATURE_ECDSA_SHA256,
        XMLSignature.ALGO_ID_SIGNATURE_ECDSA_SHA384,
        XMLSignature.ALGO_ID_SIGNATURE_ECDSA_SHA512,
        XMLSignature.ALGO_ID_SIGNATURE_ECDSA_SHA1};
  }

  /**
   * Signs a document and gives the signed text.
   *
   * @see #signToDocument(InputSource, String, String, String, CertificateSource, String, boolean, boolean, URL)
   * @return The signed document as text.
   * @throws Exception If parsing, the certificate or the signing fails.
   */
  public static Writer sign(InputSource input, String c14nMethod, String referenceId,
      String signatureId, CertificateSource certificates, String algorithm, boolean enveloped,
      boolean appendKeyInfo) throws Exception {
    Document signed = signToDocument(input, c14nMethod, referenceId, signatureId, certificates,
        algorithm, enveloped, appendKeyInfo, null);
    StringWriter writer = new StringWriter();
    Transformer serializer = TransformerFactory.newInstance().newTransformer();
    serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    serializer.transform(new DOMSource(signed), new StreamResult(writer));
    return writer;
  }

  /**
   * Signs a document.
   *
   * @param input The document.
   * @param c14nMethod The canonicalization transform URI, "NO_C14N" or empty for none.
   * @param referenceId The ID of the element to sign in an enveloped signature; empty to sign the
   *        whole document.
   * @param signatureId The Id of the Signature element; empty for none.
   * @param certificates The certificate and key.
   * @param algorithm The signature algorithm URI.
   * @param enveloped <code>true</code> to put the signature inside the document,
   *        <code>false</code> for a detached signature document that refers to the input.
   * @param appendKeyInfo <code>true</code> to add the certificate as KeyInfo.
   * @param outputLocation Where the result goes, the base URI of the signature; may be null.
   * @return The signed document, or the detached signature document.
   * @throws Exception If parsing, the certificate or the signing fails.
   */
  public static Document signToDocument(InputSource input, String c14nMethod, String referenceId,
      String signatureId, CertificateSource certificates, String algorithm, boolean enveloped,
      boolean appendKeyInfo, URL outputLocation) throws Exception {
    org.apache.xml.security.Init.init();
    X509Certificate cert = certificates.getCertificate();
    PrivateKey key = certificates.getPrivateKey();
    if (cert == null || key == null) {
      throw new CertificateLoadException("The configured certificate or private key is missing.", null);
    }
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    Document source = dbf.newDocumentBuilder().parse(input);
    boolean noC14n = c14nMethod == null || c14nMethod.isEmpty() || NO_C14N.equals(c14nMethod);
    String baseURI = outputLocation != null ? outputLocation.toString() : input.getSystemId();

    Document target = source;
    if (!enveloped) {
      target = dbf.newDocumentBuilder().newDocument();
    }
    XMLSignature signature = new XMLSignature(target, baseURI, algorithm,
        noC14n ? Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS : c14nMethod);
    if (signatureId != null && !signatureId.isEmpty()) {
      signature.setId(signatureId);
    }
    if (enveloped) {
      source.getDocumentElement().appendChild(signature.getElement());
    } else {
      target.appendChild(signature.getElement());
    }

    Transforms transforms = new Transforms(target);
    if (enveloped) {
      transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
    }
    if (!noC14n) {
      transforms.addTransform(c14nMethod);
    }
    String uri;
    if (enveloped && referenceId != null && !referenceId.isEmpty()) {
      markId(source, referenceId);
      uri = "#" + referenceId;
    } else {
      // A detached signature refers to the whole input document by its location.
      uri = enveloped ? "" : input.getSystemId();
    }
    signature.addDocument(uri, transforms, MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256);
    if (appendKeyInfo) {
      signature.addKeyInfo(cert);
      signature.addKeyInfo(cert.getPublicKey());
    }
    signature.sign(key);
    return target;
  }

  /**
   * Declares as ID the id/Id/ID attribute whose value is the given one.
   *
   * @param doc The document.
   * @param id The ID value.
   */
  private static void markId(Document doc, String id) {
    NodeList all = doc.getElementsByTagName("*");
    for (int i = 0; i < all.getLength(); i++) {
      Element e = (Element) all.item(i);
      for (String name : new String[] {"id", "Id", "ID", "xml:id"}) {
        if (id.equals(e.getAttribute(name))) {
          e.setIdAttribute(name, true);
          return;
        }
      }
    }
  }
}
