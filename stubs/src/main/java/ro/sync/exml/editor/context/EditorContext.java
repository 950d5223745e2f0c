// Stand-in for the absent core library: the context the core gives to the editors it works with.
package ro.sync.exml.editor.context;

/**
 * Context of the editors.
 */
public class EditorContext {
}
