// Stand-in for the absent core library: told of the ID values found by validation.
package ro.sync.exml.editor.validate;

/**
 * Told of the ID values of a document.
 */
public interface IdValuesListener {
}
