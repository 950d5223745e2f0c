// Stand-in for the absent core library: default validation state manager.
package ro.sync.exml.editor.validation.state;

/**
 * Default validation state manager.
 */
public class DefaultValidationStateManager {
}
