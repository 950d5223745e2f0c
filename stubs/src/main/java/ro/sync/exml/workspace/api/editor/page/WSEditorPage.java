// Stand-in for the absent core library: the workspace API view of an editor page.
package ro.sync.exml.workspace.api.editor.page;

/**
 * An editor page seen through the workspace API.
 */
public interface WSEditorPage {
}
