// Stand-in for the absent core library: a problem or location in a document (severity, message, system ID, position).
package ro.sync.document;

/**
 * A message placed at a position of a document.
 */
public class DocumentPositionedInfo {

  /** Information severity. */
  public static final int SEVERITY_INFO = 0;
  /** Warning severity. */
  public static final int SEVERITY_WARN = 1;
  /** Error severity. */
  public static final int SEVERITY_ERROR = 2;
  /** Fatal severity. */
  public static final int SEVERITY_FATAL = 3;

  private int severity;
  private String message;
  private String systemID;
  private int line = -1;
  private int column = -1;
  private int offset = -1;
  private int length = -1;
  private int endLine = -1;
  private int endColumn = -1;
  private Object ecAdditionalInfo;

  public DocumentPositionedInfo(int severity) {
    this.severity = severity;
  }

  public DocumentPositionedInfo(int severity, String message) {
    this(severity);
    this.message = message;
  }

  public DocumentPositionedInfo(int severity, String message, String systemID) {
    this(severity, message);
    this.systemID = systemID;
  }

  public DocumentPositionedInfo(int severity, String message, String systemID, int line, int column) {
    this(severity, message, systemID);
    this.line = line;
    this.column = column;
  }

  /**
   * A location given as a URL: the system ID is the URL without its fragment, and a fragment such
   * as "line=3;column=5" gives the line and the column.
   */
  public DocumentPositionedInfo(java.net.URL url) {
    this(SEVERITY_INFO);
    String location = url.toString();
    String ref = url.getRef();
    this.systemID = ref == null ? location : location.substring(0, location.length() - ref.length() - 1);
    if (ref != null) {
      for (String part : ref.split("[;&]")) {
        String[] pair = part.split("=", 2);
        if (pair.length == 2 && pair[1].trim().matches("\\d+")) {
          if ("line".equals(pair[0].trim())) {
            this.line = Integer.parseInt(pair[1].trim());
          } else if ("column".equals(pair[0].trim())) {
            this.column = Integer.parseInt(pair[1].trim());
          }
        }
      }
    }
  }

  public int getSeverity() {
    return severity;
  }

  public void setSeverity(int severity) {
    this.severity = severity;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getSystemID() {
    return systemID;
  }

  public void setSystemID(String systemID) {
    this.systemID = systemID;
  }

  public int getLine() {
    return line;
  }

  public void setLine(int line) {
    this.line = line;
  }

  public int getColumn() {
    return column;
  }

  public void setColumn(int column) {
    this.column = column;
  }

  public int getOffset() {
    return offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public int getLength() {
    return length;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public int getEndLine() {
    return endLine;
  }

  public void setEndLine(int endLine) {
    this.endLine = endLine;
  }

  public int getEndColumn() {
    return endColumn;
  }

  public void setEndColumn(int endColumn) {
    this.endColumn = endColumn;
  }

  public Object getECAdditionalInfo() {
    return ecAdditionalInfo;
  }

  public void setECAdditionalInfo(Object ecAdditionalInfo) {
    this.ecAdditionalInfo = ecAdditionalInfo;
  }

  /** The editor page the problem's document opens in, <code>null</code> for the default. */
  private String imposedInitialPage;

  /** @param page The editor page the problem's document opens in. */
  public void setImposedInitialPage(String page) {
    this.imposedInitialPage = page;
  }

  /** @return The editor page the problem's document opens in, <code>null</code> for the default. */
  public String getImposedInitialPage() {
    return imposedInitialPage;
  }

  @Override
  public String toString() {
    return systemID + ":" + line + ":" + column + ": " + message;
  }

  /** The anchor of the location, null if none. */
  private ro.sync.exml.editor.Anchor anchor;

  /** @return The anchor of the location, null if none. */
  public ro.sync.exml.editor.Anchor getAnchor() {
    return anchor;
  }

  /** @param anchor The anchor of the location. */
  public void setAnchor(ro.sync.exml.editor.Anchor anchor) {
    this.anchor = anchor;
  }
}
