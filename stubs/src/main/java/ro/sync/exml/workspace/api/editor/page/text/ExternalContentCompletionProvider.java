// Stand-in for the absent core library: content completion proposals that a plug-in adds to a text page.
package ro.sync.exml.workspace.api.editor.page.text;

/**
 * Content completion proposals that a plug-in adds to a text page.
 */
public interface ExternalContentCompletionProvider {
}
