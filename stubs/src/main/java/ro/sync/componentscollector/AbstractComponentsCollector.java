// Stand-in for the absent core library: the base of the collectors of the components of an editor.
package ro.sync.componentscollector;

/**
 * The base of the collectors of the components of an editor's document.
 */
public abstract class AbstractComponentsCollector {
}
