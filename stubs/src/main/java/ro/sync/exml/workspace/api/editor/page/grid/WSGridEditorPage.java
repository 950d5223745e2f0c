// Stand-in for the absent core library: the workspace API view of a grid editor page.
package ro.sync.exml.workspace.api.editor.page.grid;

import ro.sync.exml.workspace.api.editor.page.WSEditorPage;

/**
 * A grid editor page seen through the workspace API.
 */
public interface WSGridEditorPage extends WSEditorPage {
}
