// Stand-in for the absent core library: large document mode.
package ro.sync.exml.editor;

/**
 * Large document mode.
 */
public enum LargeDocumentMode {
}
