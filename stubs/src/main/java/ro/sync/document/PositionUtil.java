// Stand-in for the absent core library: position util.
package ro.sync.document;

/**
 * Position util.
 */
public class PositionUtil {
}
