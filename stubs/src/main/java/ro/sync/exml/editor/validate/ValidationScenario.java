// Stand-in for the absent core library: validation scenario.
package ro.sync.exml.editor.validate;

/**
 * Validation scenario.
 */
public class ValidationScenario {
}
