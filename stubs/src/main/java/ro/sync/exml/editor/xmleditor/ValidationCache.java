// Stand-in for the absent core library: validation cache.
package ro.sync.exml.editor.xmleditor;

/**
 * Validation cache.
 */
public class ValidationCache {
}
