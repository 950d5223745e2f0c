// Stand-in for the absent core library: the kind of API a type belongs to.
package ro.sync.annotations.api;

/**
 * The kind of API a type belongs to.
 */
public enum APIType {
  /** Internal, not for extensions. */
  INTERNAL
}
