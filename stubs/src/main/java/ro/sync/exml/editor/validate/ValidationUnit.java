// Stand-in for the absent core library: one validation of a validation scenario, the file it validates and how.
package ro.sync.exml.editor.validate;

/**
 * One validation of a validation scenario: the file it validates.
 */
public class ValidationUnit {

  /**
   * The URL of the validated file, possibly with editor variables.
   */
  private final String url;

  /**
   * @param url The URL of the validated file, possibly with editor variables.
   */
  public ValidationUnit(String url) {
    this.url = url;
  }

  /**
   * @return The URL of the validated file, possibly with editor variables.
   */
  public String getUrl() {
    return url;
  }
}
