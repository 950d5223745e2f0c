// Stand-in for the absent core library: a handler that a framework extension gives to the attribute editors.
package ro.sync.ecss.extensions;

/**
 * A handler given to the attribute editors.
 */
public interface ExtensionsHandler {
}
