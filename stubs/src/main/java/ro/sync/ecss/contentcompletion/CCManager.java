// Stand-in for the absent core library: the content completion manager of an Author component.
package ro.sync.ecss.contentcompletion;

/**
 * The content completion manager; gives its schema reader.
 */
public class CCManager {

  /** The schema reader, null when no schema is loaded. */
  private CCReader ccReader;

  /** @return The schema reader, null when no schema is loaded. */
  public CCReader getCCReader() {
    return ccReader;
  }

  /** @param ccReader The schema reader. */
  public void setCCReader(CCReader ccReader) {
    this.ccReader = ccReader;
  }
}
