// Stand-in for the absent core library: the helpers for encoding and decoding text (Base64, Base32, Hex).
package ro.sync.document;

/**
 * The helpers for encoding and decoding text (Base64, Base32, Hex).
 */
public class EncodingUtil {

  /**
   * Called at AbstractXMLTextEditor.java:3450.
   */
  public static void convertHexToCharacters(ro.sync.document.SyntaxDocumentBase arg0, int arg1, int arg2) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:3467.
   */
  public static void encodeSelectionBase64(ro.sync.document.SyntaxDocumentBase arg0, int arg1, int arg2, String arg3) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:3473.
   */
  public static String getActionName(String arg0) {
    return null;
  }

  /**
   * Called at AbstractXMLTextEditor.java:3485.
   */
  public static void decodeSelectionBase64(ro.sync.document.SyntaxDocumentBase arg0, int arg1, int arg2, String arg3) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:3503.
   */
  public static void encodeSelectionBase32(ro.sync.document.SyntaxDocumentBase arg0, int arg1, int arg2, String arg3) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:3521.
   */
  public static void decodeSelectionBase32(ro.sync.document.SyntaxDocumentBase arg0, int arg1, int arg2, String arg3) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:3539.
   */
  public static void encodeSelectionHex(ro.sync.document.SyntaxDocumentBase arg0, int arg1, int arg2, String arg3) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:3557.
   */
  public static void decodeSelectionHex(ro.sync.document.SyntaxDocumentBase arg0, int arg1, int arg2, String arg3) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:3577.
   */
  public static void insertEncodedFileBase64(ro.sync.document.SyntaxDocumentBase arg0, int arg1, int arg2, String arg3, java.io.File arg4) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:3601.
   */
  public static void decodeSelectionToFile(ro.sync.document.SyntaxDocumentBase arg0, int arg1, int arg2, String arg3, java.io.File arg4) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:3623.
   */
  public static void insertEncodedFileBase32(ro.sync.document.SyntaxDocumentBase arg0, int arg1, int arg2, String arg3, java.io.File arg4) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:3667.
   */
  public static void insertEncodedFileHex(ro.sync.document.SyntaxDocumentBase arg0, int arg1, int arg2, String arg3, java.io.File arg4) {
  }
}
