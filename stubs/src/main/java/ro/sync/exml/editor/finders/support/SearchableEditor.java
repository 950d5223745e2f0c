// Stand-in for the absent core library: an editor that can be searched for components.
package ro.sync.exml.editor.finders.support;

/**
 * An editor that can be searched for components.
 */
public interface SearchableEditor {}
