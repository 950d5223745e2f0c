// Stand-in for the absent core library: the position of an XPath result in a document.
package ro.sync.exml.editor.xmleditor.xpath;

/**
 * The position of an XPath result in a document.
 */
public class XPathResultPosition {

  /** The node, or null for an atomic value. */
  private final org.w3c.dom.Node node;
  /** The path of the node, or the atomic value. */
  private final String description;
  /** The system ID. */
  private final String systemID;
  /** Start line. */
  private final int startLine;
  /** Start column. */
  private final int startColumn;
  /** End line. */
  private final int endLine;
  /** End column. */
  private final int endColumn;
  /** The offset. */
  private int offset;
  /** Editor information. */
  private Object ecAdditionalInfo;

  /**
   * @param node The node.
   * @param path The node path.
   * @param startLine Start line.
   * @param startColumn Start column.
   * @param endLine End line.
   * @param endColumn End column.
   */
  public XPathResultPosition(org.w3c.dom.Node node, String path, int startLine, int startColumn, int endLine, int endColumn) {
    this.node = node;
    this.description = path;
    String base = null;
    if (node != null) {
      org.w3c.dom.Document d = node.getNodeType() == org.w3c.dom.Node.DOCUMENT_NODE ? (org.w3c.dom.Document) node : node.getOwnerDocument();
      base = d != null ? d.getDocumentURI() : null;
    }
    this.systemID = base != null ? base : "";
    this.startLine = startLine;
    this.startColumn = startColumn;
    this.endLine = endLine;
    this.endColumn = endColumn;
  }

  /**
   * @param value The atomic value.
   * @param systemID The system ID.
   */
  public XPathResultPosition(String value, String systemID) {
    this.node = null;
    this.description = value;
    this.systemID = systemID;
    this.startLine = -1;
    this.startColumn = -1;
    this.endLine = -1;
    this.endColumn = -1;
  }

  /**
   * @return The path of the node, or the atomic value.
   */
  public String getDescription() {
    return description;
  }

  /**
   * @return The offset.
   */
  public int getOffset() {
    return offset;
  }


  public String getSystemID() {
    return systemID;
  }

  /**
   * @return The editor information, or <code>null</code>.
   */
  public Object getECAdditionalInfo() {
    return ecAdditionalInfo;
  }

  /**
   * @return The start line, from 1; -1 for an atomic value.
   */
  public int getStartLine() {
    return startLine;
  }

  /**
   * @return The start column, from 1.
   */
  public int getStartColumn() {
    return startColumn;
  }

  /**
   * @return The end line, from 1.
   */
  public int getEndLine() {
    return endLine;
  }

  /**
   * @return The column after the end, from 1.
   */
  public int getEndColumn() {
    return endColumn;
  }

  public void setECAdditionalInfo(Object arg0) {
    ecAdditionalInfo = arg0;
  }

  public void setOffset(int arg0) {
    offset = arg0;
  }
}
