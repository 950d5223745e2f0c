// Stand-in for the absent core library: whether the source of a type is published.
package ro.sync.annotations.api;

/**
 * Whether the source of a type is published.
 */
public enum SourceType {
  /** Not published. */
  PRIVATE
}
