// Stand-in for the absent core library: the cache of content completion contexts of an Author component.
package ro.sync.ecss.component;

/**
 * Caches the completion contexts; gives the content completion manager they come from.
 */
public interface ContextCache extends AuthorComponent {
}
