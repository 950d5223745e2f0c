// Stand-in for the absent core library: the schema of a text page seen through the workspace API.
package ro.sync.exml.workspace.api.editor.page.text;

/**
 * The schema of a text page seen through the workspace API.
 */
public interface WSTextXMLSchemaManager {
}
