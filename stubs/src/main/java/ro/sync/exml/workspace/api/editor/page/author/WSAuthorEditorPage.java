// Stand-in for the absent core library: the API of the Author page of an editor.
package ro.sync.exml.workspace.api.editor.page.author;

import ro.sync.exml.workspace.api.editor.page.WSEditorPage;

/**
 * The API of the Author page of an editor.
 */
public interface WSAuthorEditorPage extends WSEditorPage {
}
