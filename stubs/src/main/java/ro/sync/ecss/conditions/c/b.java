// Stand-in for the absent core library: told when the profiling conditions change (obfuscated core type).
package ro.sync.ecss.conditions.c;

/**
 * Told of condition changes.
 */
public interface b {
  /** The conditions changed. */
  void viq();
}
