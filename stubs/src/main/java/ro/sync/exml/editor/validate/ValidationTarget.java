// Stand-in for the absent core library: validation target.
package ro.sync.exml.editor.validate;

/**
 * Validation target.
 */
public interface ValidationTarget {
}
