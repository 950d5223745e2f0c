// Stand-in for the absent core library: validation listener.
package ro.sync.exml.editor.validate;

/**
 * Validation listener.
 */
public class ValidationListener {
}
