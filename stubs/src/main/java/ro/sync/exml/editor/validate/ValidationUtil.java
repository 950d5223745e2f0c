// Stand-in for the absent core library: validation util.
package ro.sync.exml.editor.validate;

/**
 * Validation util.
 */
public class ValidationUtil {
}
