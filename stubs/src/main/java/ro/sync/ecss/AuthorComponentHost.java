// Stand-in for the absent core library: the widget that hosts the visual editor's viewport.
package ro.sync.ecss;

/**
 * The widget that hosts an author viewport; the project's editor component implements it.
 */
public interface AuthorComponentHost {
}
