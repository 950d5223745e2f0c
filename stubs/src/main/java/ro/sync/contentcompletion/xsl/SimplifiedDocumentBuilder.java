// Stand-in for the absent core library: the builder of a simplified DOM of the edited document.
package ro.sync.contentcompletion.xsl;

/**
 * The builder of a simplified DOM of the edited document.
 */
public class SimplifiedDocumentBuilder {

  /**
   * Called at AbstractXMLTextEditor.java:5480.
   */
  public Object build(org.xml.sax.InputSource arg0, boolean arg1) {
    return null;
  }
}
