// Stand-in for the absent core library: a position in an editor page that follows the edits.
package ro.sync.exml.workspace.api.editor.page;

/**
 * A position in an editor page that follows the edits.
 */
public interface Anchor {
}
