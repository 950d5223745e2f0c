// Stand-in for the absent core library: wstext editor page.
package ro.sync.exml.workspace.api.editor.page.text;

/**
 * Wstext editor page.
 */
public interface WSTextEditorPage extends ro.sync.exml.workspace.api.editor.page.WSEditorPage {
}
