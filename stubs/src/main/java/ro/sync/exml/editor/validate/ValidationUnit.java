// Stand-in for the absent core library: validation unit.
package ro.sync.exml.editor.validate;

/**
 * Validation unit.
 */
public class ValidationUnit {
}
