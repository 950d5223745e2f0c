// Stand-in for the absent core library: validation state manager.
package ro.sync.exml.editor.validation.state;

/**
 * Validation state manager.
 */
public class ValidationStateManager {
}
