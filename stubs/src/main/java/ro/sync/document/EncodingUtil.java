// Stand-in for the absent core library: encoding and decoding of text selections, handed on to commons-codec.
package ro.sync.document;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.text.BadLocationException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base32;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

import ro.sync.i18n.TranslationManager;

/**
 * Encodes and decodes the selection of a document (Base64, Base32, hexadecimal), inserts encoded
 * files and decodes a selection to a file. Failures are logged, as the actions that call these
 * give no feedback of their own.
 */
public class EncodingUtil {

  /** Logger. */
  private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(EncodingUtil.class);

  /**
   * @param key The key of an action name.
   * @return The translated name.
   */
  public static String getActionName(String key) {
    return TranslationManager.getTranslator().getString(key);
  }

  /**
   * Replaces a range of a document.
   *
   * @param doc The document.
   * @param start The start.
   * @param end The end.
   * @param text The new text.
   */
  private static void replace(SyntaxDocumentBase doc, int start, int end, String text) {
    try {
      int s = Math.min(start, end);
      int e = Math.max(start, end);
      doc.remove(s, e - s);
      doc.insertString(s, text, null);
    } catch (BadLocationException e) {
      LOGGER.warn(e.getMessage(), e);
    }
  }

  /**
   * @param doc The document.
   * @param start The start.
   * @param end The end.
   * @return The text of the range.
   * @throws BadLocationException If the range is wrong.
   */
  private static String text(SyntaxDocumentBase doc, int start, int end) throws BadLocationException {
    int s = Math.min(start, end);
    return doc.getText(s, Math.abs(end - start));
  }

  /**
   * Replaces each sequence of hexadecimal digit pairs in the selection with the characters it codes.
   *
   * @param doc The document.
   * @param start The selection start.
   * @param end The selection end.
   */
  public static void convertHexToCharacters(SyntaxDocumentBase doc, int start, int end) {
    try {
      String hex = text(doc, start, end).replaceAll("\\s|0x|\\\\x|#x|&#x|;", "");
      replace(doc, start, end, new String(Hex.decodeHex(hex), StandardCharsets.UTF_8));
    } catch (BadLocationException | DecoderException e) {
      LOGGER.warn(e.getMessage(), e);
    }
  }

  /** Encodes the selection to Base64. */
  public static void encodeSelectionBase64(SyntaxDocumentBase doc, int start, int end, String contentType) {
    encode(doc, start, end, 0);
  }

  /** Decodes the Base64 selection. */
  public static void decodeSelectionBase64(SyntaxDocumentBase doc, int start, int end, String contentType) {
    decode(doc, start, end, 0);
  }

  /** Encodes the selection to Base32. */
  public static void encodeSelectionBase32(SyntaxDocumentBase doc, int start, int end, String contentType) {
    encode(doc, start, end, 1);
  }

  /** Decodes the Base32 selection. */
  public static void decodeSelectionBase32(SyntaxDocumentBase doc, int start, int end, String contentType) {
    decode(doc, start, end, 1);
  }

  /** Encodes the selection to hexadecimal. */
  public static void encodeSelectionHex(SyntaxDocumentBase doc, int start, int end, String contentType) {
    encode(doc, start, end, 2);
  }

  /** Decodes the hexadecimal selection. */
  public static void decodeSelectionHex(SyntaxDocumentBase doc, int start, int end, String contentType) {
    decode(doc, start, end, 2);
  }

  /**
   * @param bytes Bytes.
   * @param kind 0 Base64, 1 Base32, 2 hexadecimal.
   * @return Their encoding.
   */
  private static String encode(byte[] bytes, int kind) {
    return kind == 0 ? Base64.encodeBase64String(bytes) : kind == 1 ? new Base32().encodeAsString(bytes)
        : Hex.encodeHexString(bytes);
  }

  /**
   * @param text Encoded text.
   * @param kind 0 Base64, 1 Base32, 2 hexadecimal.
   * @return The decoded bytes.
   * @throws DecoderException If the text is not in the encoding.
   */
  private static byte[] decode(String text, int kind) throws DecoderException {
    String clean = text.replaceAll("\\s", "");
    return kind == 0 ? Base64.decodeBase64(clean) : kind == 1 ? new Base32().decode(clean)
        : Hex.decodeHex(clean);
  }

  /** Encodes the selection. */
  private static void encode(SyntaxDocumentBase doc, int start, int end, int kind) {
    try {
      replace(doc, start, end, encode(text(doc, start, end).getBytes(StandardCharsets.UTF_8), kind));
    } catch (BadLocationException e) {
      LOGGER.warn(e.getMessage(), e);
    }
  }

  /** Decodes the selection. */
  private static void decode(SyntaxDocumentBase doc, int start, int end, int kind) {
    try {
      replace(doc, start, end, new String(decode(text(doc, start, end), kind), StandardCharsets.UTF_8));
    } catch (BadLocationException | DecoderException e) {
      LOGGER.warn(e.getMessage(), e);
    }
  }

  /** Inserts a file encoded in Base64 in place of the selection. */
  public static void insertEncodedFileBase64(SyntaxDocumentBase doc, int start, int end, String contentType, File file) {
    insertFile(doc, start, end, file, 0);
  }

  /** Inserts a file encoded in Base32 in place of the selection. */
  public static void insertEncodedFileBase32(SyntaxDocumentBase doc, int start, int end, String contentType, File file) {
    insertFile(doc, start, end, file, 1);
  }

  /** Inserts a file encoded in hexadecimal in place of the selection. */
  public static void insertEncodedFileHex(SyntaxDocumentBase doc, int start, int end, String contentType, File file) {
    insertFile(doc, start, end, file, 2);
  }

  /** Inserts an encoded file. */
  private static void insertFile(SyntaxDocumentBase doc, int start, int end, File file, int kind) {
    if (file == null) {
      return;
    }
    try {
      replace(doc, start, end, encode(Files.readAllBytes(file.toPath()), kind));
    } catch (IOException e) {
      LOGGER.warn(e.getMessage(), e);
    }
  }

  /**
   * Decodes the selection into a file: hexadecimal when it has only hexadecimal digits, Base64
   * otherwise.
   */
  public static void decodeSelectionToFile(SyntaxDocumentBase doc, int start, int end, String contentType, File file) {
    if (file == null) {
      return;
    }
    try {
      String text = text(doc, start, end);
      int kind = text.replaceAll("\\s", "").matches("([0-9a-fA-F]{2})+") ? 2 : 0;
      Files.write(file.toPath(), decode(text, kind));
    } catch (BadLocationException | DecoderException | IOException e) {
      LOGGER.warn(e.getMessage(), e);
    }
  }

  /**
   * Sets the encoding of the XML declaration of a text, adding a declaration when there is none.
   *
   * @param xml The XML text.
   * @param encoding The encoding to declare.
   * @return The text with the declaration updated.
   */
  public static String updateEncoding(String xml, String encoding) {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile(
        "^(<\\?xml[^>]*?encoding\\s*=\\s*[\"'])([^\"']*)([\"'])").matcher(xml);
    if (m.find()) {
      return m.group(1) + encoding + m.group(3) + xml.substring(m.end());
    }
    if (xml.startsWith("<?xml")) {
      int end = xml.indexOf("?>");
      return xml.substring(0, end) + " encoding=\"" + encoding + "\"" + xml.substring(end);
    }
    return "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>" + xml;
  }
}
