// Stand-in for the absent core library: the detector of the indentation a document uses.
package ro.sync.exml.editor.format;

/**
 * The detector of the indentation a document uses.
 */
public class IndentDetector {

  public boolean isDetected() {
    return false;
  }

  public int getIndentType() {
    return 0;
  }

  public int getIndentSize() {
    return 0;
  }

  public int getLineWidth() {
    return 0;
  }

  public java.io.Reader createReader(java.io.Reader arg0, int arg1, int arg2) {
    return arg0;
  }
}
