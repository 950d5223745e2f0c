// Stand-in for the absent core library: the resolving status of the source of a schema component.
package ro.sync.exml.editor.schema.sources;

/**
 * The resolving status of the source of a schema component: 0 resolved, 1 imported, 2
 * unresolved, 3 resolved from a catalog.
 */
public class SchemaSourceStatus {

  /**
   * The status code.
   */
  private final short code;

  /**
   * Constructor.
   *
   * @param code The status code.
   */
  public SchemaSourceStatus(short code) {
    this.code = code;
  }

  /**
   * @return The status code.
   */
  public short getCode() {
    return code;
  }
}
