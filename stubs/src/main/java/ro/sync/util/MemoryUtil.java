// Stand-in for the absent core library: memory util.
package ro.sync.util;

/**
 * Memory util.
 */
public class MemoryUtil {
}
