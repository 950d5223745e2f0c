// Stand-in for the absent core library: editor properties support.
package ro.sync.io;

/**
 * Editor properties support.
 */
public class EditorPropertiesSupport {
}
