// Stand-in for the absent core library: the outcome of a JSON schema detection.
package ro.sync.exml.validate.scanners.json;

/**
 * The outcome of a JSON schema detection.
 */
public enum JSONSchemaState {
  /** A schema was found. */
  DETECTED,
  /** The document declares no schema. */
  NOT_DETECTED,
  /** A schema is declared but cannot be used. */
  FAILED
}
