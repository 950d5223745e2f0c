// Stand-in for the absent core library: text layout util.
package ro.sync.document;

/**
 * Text layout util.
 */
public class TextLayoutUtil {
}
