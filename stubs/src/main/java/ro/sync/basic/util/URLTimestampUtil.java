// Stand-in for the absent core library: urltimestamp util.
package ro.sync.basic.util;

/**
 * Urltimestamp util.
 */
public class URLTimestampUtil {
}
