// Stand-in for the absent core library: which groups of components a collector is asked for.
package ro.sync.componentscollector;

/**
 * Which groups of components a collector is asked for.
 */
public enum ComponentsGroupConstants {
  /** Every group. */
  ALL
}
