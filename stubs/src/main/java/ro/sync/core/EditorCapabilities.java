// Stand-in for the absent core library: editor capabilities.
package ro.sync.core;

/**
 * Editor capabilities.
 */
public interface EditorCapabilities {
}
